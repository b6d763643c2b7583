/*
 * Holds the suspension frame for RestoreHandler.handle, with two saved object slots. On resume it
 * records the result, sets label's top bit and re-enters handle with null.
 */
package com.belnelix.app.ui.payment;

public final class RestoreContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final RestoreHandler this$0;

    public RestoreContinuation(RestoreHandler handler, kotlin.coroutines.Continuation cont) {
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
