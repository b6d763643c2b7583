/*
 * For each emitted value, casts it to PricingViewModel.ActionButtonState and passes it to the
 * activity's renderActionButton; a value of any other type throws ClassCastException.
 */
package com.belnelix.app.ui.payment;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

public final class PricingStateCollector2 implements FlowCollector {
    public final PricingActivity activity;

    public PricingStateCollector2(PricingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation cont) {
        activity.renderActionButton((PricingViewModel.ActionButtonState) value);
        return Unit.INSTANCE;
    }
}
