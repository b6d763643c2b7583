package com.belnelix.app.service.transcription;

import coroutines.BaseContinuation;

/**
 * Resume frame for the static TranscriptionController.processTask.
 */
public final class TranscriptionControllerCContinuation extends BaseContinuation {
    Object L$0;
    int label;
    Object result;
    final TranscriptionController this$0;

    public TranscriptionControllerCContinuation(TranscriptionController outer, BaseContinuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return TranscriptionController.processTask(this.this$0, null, this);
    }
}
