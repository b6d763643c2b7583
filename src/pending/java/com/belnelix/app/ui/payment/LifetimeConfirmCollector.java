package com.belnelix.app.ui.payment;

import com.belnelix.app.direct.R;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public final class LifetimeConfirmCollector implements FlowCollector {
    public final PricingActivity activity;

    public LifetimeConfirmCollector(PricingActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the lifetime purchase dialog on every emission and ignores the value. The cancel
     * button and a back-out both clear the pending lifetime purchase; confirm runs it.
     */
    @Override
    public final Object emit(Object value, l5.f_2 cont) {
        int marker = PricingActivity.initMarker;
        PricingActivity activity = this.activity;
        activity.getClass();
        androidx.room.g0_2 builder = new androidx.room.g0_2(activity);
        String string = activity.getString(R.string.pricing_lifetime_purchase_confirm_title);
        g.d_2 params = (g.d_2) builder.e;
        params.d = string;
        params.f = activity.getString(R.string.pricing_lifetime_purchase_confirm_message);
        builder.f(R.string.cancel, new PurchaseDialogClickListener(activity, 0));
        builder.h(R.string.confirm, new PurchaseDialogClickListener(activity, 1));
        // Action 1 clears the lifetime purchase when the dialog is cancelled instead of answered.
        params.n = new PurchaseCancelListener(activity, 1);
        builder.k();
        return Unit.INSTANCE;
    }
}
