/*
 * Resume point for SummaryPipeline.ensureInitialized, holding only the step label and the resumed
 * result. invokeSuspend saves the result, sets the top bit of label and calls ensureInitialized
 * again with this continuation.
 */
package com.belnelix.app.service.summary;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SummaryPipelineKContinuation extends ContinuationImpl {
    int label;
    Object result;
    final SummaryPipeline this$0;

    public SummaryPipelineKContinuation(SummaryPipeline outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        SummaryPipeline pipeline = this.this$0;
        int initialValue = SummaryPipeline.INITIAL_VALUE;
        return pipeline.ensureInitialized(this);
    }
}
