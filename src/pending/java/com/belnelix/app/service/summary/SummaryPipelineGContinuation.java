/*
 * Carries a suspended SummaryPipeline.generateSummary call. invokeSuspend keeps the resumed value,
 * marks label with its top bit and re-enters generateSummary through this continuation, returning
 * its value unchanged.
 */
package com.belnelix.app.service.summary;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SummaryPipelineGContinuation extends ContinuationImpl {
    int I$0;
    long J$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final SummaryPipeline this$0;

    public SummaryPipelineGContinuation(SummaryPipeline outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The result is stored before re-entry, so it is already on this object when
        // generateSummary runs.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        SummaryPipeline pipeline = this.this$0;
        int initialValue = SummaryPipeline.INITIAL_VALUE;
        return pipeline.generateSummary(null, null, this);
    }
}
