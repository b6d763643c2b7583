/*
 * Holds the suspension frame for ReconcileHandler.handle, with one saved object slot. On resume it
 * stores the result, sets label's top bit and re-enters handle with null.
 */
package com.belnelix.app.ui.payment;

public final class ReconcileStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    int label;
    Object result;
    final ReconcileHandler this$0;

    public ReconcileStateContinuation(ReconcileHandler handler, kotlin.coroutines.Continuation cont) {
        super(cont);
        this.this$0 = handler;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        int lab = this.label;
        this.label = lab | 0x80000000;
        return this$0.handle(null, this);
    }
}
