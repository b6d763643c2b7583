/*
 * Continuation for LoginStateCollector.handleLoginState. It keeps the collector and, when resumed,
 * calls handleLoginState again with itself.
 */
package com.belnelix.app.ui.recordingresult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TemplateLoadContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final LoginStateCollector this$0;

    public TemplateLoadContinuation(LoginStateCollector collector, Continuation continuation) {
        super(continuation);
        this.this$0 = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit makes label negative before the call. The call passes null, not the
        // first call's argument.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.handleLoginState(null, this);
    }
}
