package com.belnelix.app.service.transcription;

import coroutines.BaseContinuation;

/**
 * Resume frame for the static TranscriptionController.saveRequestId.
 */
public final class TranscriptionControllerDContinuation extends BaseContinuation {
    long J$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final TranscriptionController this$0;

    public TranscriptionControllerDContinuation(TranscriptionController outer, BaseContinuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells saveRequestId to reuse this frame.
        this.label |= Integer.MIN_VALUE;
        return TranscriptionController.saveRequestId(this.this$0, 0L, null, this);
    }
}
