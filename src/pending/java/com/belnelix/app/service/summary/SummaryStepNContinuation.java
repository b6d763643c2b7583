/*
 * Resume point for SummaryPipeline.processRecording. invokeSuspend records the resumed value, sets
 * the sign bit of label and re-enters processRecording through this continuation; the value that
 * call returns is passed straight back.
 */
package com.belnelix.app.service.summary;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SummaryStepNContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final SummaryPipeline this$0;

    public SummaryStepNContinuation(SummaryPipeline outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        SummaryPipeline pipeline = this.this$0;
        int initialValue = SummaryPipeline.INITIAL_VALUE;
        return pipeline.processRecording(0L, null, this);
    }
}
