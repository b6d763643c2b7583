package com.belnelix.app.service.summary;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

/**
 * Resume frame for SummaryEngineImpl.summarize. Its result is re-wrapped on each resume.
 */
public final class SummaryEngineAContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final SummaryEngineImpl this$0;

    public SummaryEngineAContinuation(SummaryEngineImpl outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object summarizeResult = this.this$0.summarize(null, null, this);
        // The suspension marker must pass through unwrapped. Only a finished value is boxed in
        // a boxed kotlin.Result for the caller.
        return summarizeResult == CoroutineSingletons.COROUTINE_SUSPENDED ? summarizeResult : ResultBoxing.boxResult(summarizeResult);
    }
}
