/*
 * Resume point for a suspended PromptAssembler.getOutputTemplate call. invokeSuspend saves the
 * incoming result on this object, sets the sign bit of label and re-enters getOutputTemplate with
 * this continuation, returning whatever that call returns.
 */
package com.belnelix.app.service.summary;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SummaryFlowBContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    Object L$6;
    int label;
    Object result;
    final PromptAssembler this$0;

    public SummaryFlowBContinuation(PromptAssembler outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit changes; the step number in the lower bits is kept.
        this.label |= Integer.MIN_VALUE;
        PromptAssembler promptAssembler = this.this$0;
        PromptAssembler.Companion companion = PromptAssembler.INSTANCE;
        return promptAssembler.getOutputTemplate(null, null, null, this);
    }
}
