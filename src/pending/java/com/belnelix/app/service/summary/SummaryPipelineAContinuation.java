/*
 * Resume point for SummaryPipeline.generateTitle. On resume it records the result, sets the sign
 * bit of label and calls the static generateTitle again with the owning pipeline and this
 * continuation, passing that call's return value straight back.
 */
package com.belnelix.app.service.summary;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SummaryPipelineAContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    int label;
    Object result;
    final SummaryPipeline this$0;

    public SummaryPipelineAContinuation(SummaryPipeline outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SummaryPipeline.generateTitle(this.this$0, 0L, null, null, this);
    }
}
