/*
 * One click listener class serves the buttons of both confirmation dialogs, told apart by the
 * action number fixed at construction. Actions 0 and 2 clear the pending lifetime purchase or the
 * other pending purchase, then dismiss the dialog. Action 1 and any other value dismiss first,
 * then confirm the lifetime purchase or the other one.
 */
package com.belnelix.app.ui.payment;

import android.content.DialogInterface;

public final class PurchaseDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PricingActivity activity;

    public PurchaseDialogClickListener(PricingActivity pricingActivity, int i) {
        this.action = i;
        this.activity = pricingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int actionId = this.action;
        PricingActivity pricingActivity = this.activity;

        switch (actionId) {
            case 0:
                pricingActivity.getPricingViewModel().clearPendingLifetimePurchase();
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                pricingActivity.getPricingViewModel().confirmPendingLifetimePurchase();
                return;
            case 2:
                pricingActivity.getPricingViewModel().clearPendingCreemPurchase();
                dialog.dismiss();
                return;
            // Any action number other than 0, 1 or 2 lands here and confirms the purchase.
            default:
                dialog.dismiss();
                pricingActivity.getPricingViewModel().confirmPendingCreemPurchase();
                return;
        }
    }
}
