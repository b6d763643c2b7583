/*
 * Carries the static TranscriptionController.saveRequestId across suspensions, saving one long and
 * two object values; invokeSuspend stores the resumed value in result and re-enters saveRequestId
 * with the controller in this$0 and this frame.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Resume frame for the static TranscriptionController.saveRequestId.
 */
public final class TranscriptionControllerDContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final TranscriptionController this$0;

    public TranscriptionControllerDContinuation(TranscriptionController outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Value or failure the awaited call resumed with.
        this.result = obj;
        // The sign bit tells saveRequestId to reuse this frame.
        this.label |= Integer.MIN_VALUE;
        return TranscriptionController.saveRequestId(this.this$0, 0L, null, this);
    }
}
