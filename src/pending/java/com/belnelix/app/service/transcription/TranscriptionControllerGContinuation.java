/*
 * Resume point for TranscriptionController.pollStatus. invokeSuspend saves the result, sets the
 * sign bit of label and calls pollStatus again with this continuation, returning that call's
 * value.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class TranscriptionControllerGContinuation extends ContinuationImpl {
    long J$0;
    int label;
    Object result;
    final TranscriptionController this$0;

    public TranscriptionControllerGContinuation(TranscriptionController outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.pollStatus(0L, this);
    }
}
