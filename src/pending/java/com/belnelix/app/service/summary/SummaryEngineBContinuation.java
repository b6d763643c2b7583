/*
 * Holds the suspended state of a SummaryEngineImpl.translate call. On resume, invokeSuspend stores
 * the incoming result, flags label and calls translate again with itself as the continuation.
 */
package com.belnelix.app.service.summary;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

public final class SummaryEngineBContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final SummaryEngineImpl this$0;

    public SummaryEngineBContinuation(SummaryEngineImpl outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit and keeps the low bits, so a label of
        // 1 becomes Integer.MIN_VALUE + 1.
        this.label |= Integer.MIN_VALUE;
        Object translateResult = this.this$0.translate(null, null, this);
        // The suspension marker is returned as is. Any completed value is boxed in a boxed kotlin.Result.
        return translateResult == CoroutineSingletons.COROUTINE_SUSPENDED ? translateResult : ResultBoxing.boxResult(translateResult);
    }
}
