/*
 * Handles cancellation of the purchase confirmation dialogs by clearing the matching pending
 * purchase in the pricing view model. Action 0, the value PurchaseConfirmCollector passes, clears
 * that dialog's pending purchase. Any other value, such as the 1 that LifetimeConfirmCollector
 * passes, clears the pending lifetime purchase.
 */
package com.belnelix.app.ui.payment;

import android.content.DialogInterface;

public final class PurchaseCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final PricingActivity activity;

    public PurchaseCancelListener(PricingActivity pricingActivity, int i) {
        this.action = i;
        this.activity = pricingActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int actionId = this.action;
        PricingActivity pricingActivity = this.activity;

        switch (actionId) {
            case 0:
                pricingActivity.getPricingViewModel().clearPendingCreemPurchase();
                return;
            default:
                pricingActivity.getPricingViewModel().clearPendingLifetimePurchase();
                return;
        }
    }
}
