/*
 * Shows a lifetime-purchase confirmation dialog on PricingActivity each time the collected flow
 * emits, and ignores the emitted value itself. The Cancel button goes to
 * PurchaseDialogClickListener action 0, which clears the pending lifetime purchase. The Confirm
 * button goes to action 1, which confirms it. Cancelling the dialog goes to PurchaseCancelListener
 * action 1, which also clears it.
 */
package com.belnelix.app.ui.payment;

import androidx.appcompat.app.AlertDialog;
import com.belnelix.app.direct.R;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public final class LifetimeConfirmCollector implements FlowCollector {
    public final PricingActivity activity;

    public LifetimeConfirmCollector(PricingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation cont) {
        PricingActivity activity = this.activity;
        // getClass() only null-checks the activity before it is used as the dialog's context.
        activity.getClass();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String string = activity.getString(R.string.pricing_lifetime_purchase_confirm_title);
        builder.setTitle(string);
        builder.setMessage(activity.getString(R.string.pricing_lifetime_purchase_confirm_message));
        builder.setNegativeButton(R.string.cancel, new PurchaseDialogClickListener(activity, 0));
        builder.setPositiveButton(R.string.confirm, new PurchaseDialogClickListener(activity, 1));
        builder.setOnCancelListener(new PurchaseCancelListener(activity, 1));
        builder.show();
        // Returns Unit right away, so emit finishes without suspending.
        return Unit.INSTANCE;
    }
}
