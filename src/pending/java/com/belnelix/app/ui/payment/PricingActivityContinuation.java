/*
 * Holds the resumption state for a static PricingActivity suspend method: three saved object
 * slots, the label and the result. Resuming re-enters that method with this object.
 */
package com.belnelix.app.ui.payment;

public final class PricingActivityContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final PricingActivity this$0;

    public PricingActivityContinuation(PricingActivity pricingActivity, kotlin.coroutines.Continuation cont) {
        super(cont);
        this.this$0 = pricingActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stored before re-entry so the resumed method can read the outcome of the suspension it
        // was waiting on.
        this.result = result;
        int label = this.label;
        // The sign bit marks this call as a resumption.
        this.label = label | Integer.MIN_VALUE;
        return PricingActivity.logObfuscatedAccountTrace(this$0, null, null, null, this);
    }
}
