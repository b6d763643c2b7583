/*
 * Holds the suspension frame for PricingViewModel.refreshGooglePrices, with one saved object slot.
 * On resume it records the result, sets label's top bit and calls the method again with null as
 * its first argument.
 */
package com.belnelix.app.ui.payment;

public final class GooglePricesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    int label;
    Object result;
    final PricingViewModel this$0;

    public GooglePricesContinuation(PricingViewModel viewModel, kotlin.coroutines.Continuation cont) {
        super(cont);
        this.this$0 = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int label = this.label;
        this.label = label | 0x80000000;
        return this$0.refreshGooglePrices(null, this);
    }
}
