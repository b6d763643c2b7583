/*
 * Continuation used to resume PricingViewModel.refreshQuotaConfig: invokeSuspend stores the
 * delivered result, marks label and passes itself back into that function.
 */
package com.belnelix.app.ui.payment;

public final class PricingQuotaContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object result;
    int label;
    final PricingViewModel this$0;

    public PricingQuotaContinuation(PricingViewModel model, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.this$0 = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // ORing in Integer.MIN_VALUE sets label's top bit and leaves its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refreshQuotaConfig(this);
    }
}
