/*
 * Holds the suspension state for PricingBillingEventCollector.handlePurchaseEvent: one saved
 * object slot, label, and the resumed result. invokeSuspend stores the result and re-enters that
 * method with itself as the continuation.
 */
package com.belnelix.app.ui.payment;

public final class ReconcileContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    int label;
    Object result;
    final PricingBillingEventCollector this$0;

    public ReconcileContinuation(PricingBillingEventCollector collector, kotlin.coroutines.Continuation cont) {
        super(cont);
        this.this$0 = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int lab = this.label;
        // Sets label's top bit and keeps its lower bits; the call below passes null for the event,
        // so the re-entered method works from these fields.
        this.label = lab | 0x80000000;
        return this$0.handlePurchaseEvent(null, this);
    }
}
