/*
 * Suspended state of a SummaryPipeline.updateRecordingStatus call. On resume it saves the incoming
 * value, ORs Integer.MIN_VALUE into label and calls updateRecordingStatus with this continuation,
 * returning what that call gives back, suspension marker included.
 */
package com.belnelix.app.service.summary;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SummaryPipelineMContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final SummaryPipeline this$0;

    public SummaryPipelineMContinuation(SummaryPipeline outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        SummaryPipeline pipeline = this.this$0;
        int initialValue = SummaryPipeline.INITIAL_VALUE;
        return pipeline.updateRecordingStatus(0L, null, this);
    }
}
