/*
 * Holds the suspension frame for PricingViewModel.createCreemCheckout: one int slot, four object
 * slots, label and the resumed result. invokeSuspend stores the result, sets label's top bit and
 * re-enters the method with null as its first argument.
 */
package com.belnelix.app.ui.payment;

public final class CreemCheckoutContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    int I$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    int label;
    Object result;
    final PricingViewModel this$0;

    public CreemCheckoutContinuation(PricingViewModel viewModel, kotlin.coroutines.Continuation cont) {
        super(cont);
        this.this$0 = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int label = this.label;
        this.label = label | 0x80000000;
        return this$0.createCreemCheckout(null, this);
    }
}
