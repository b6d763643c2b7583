/*
 * Keeps TranscriptionController.enqueue resumable: one object slot survives suspension, and
 * invokeSuspend stores the resumed value then calls enqueue again on this$0 with this frame.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Resume frame for TranscriptionController.enqueue.
 */
public final class TranscriptionControllerHContinuation extends ContinuationImpl {
    Object L$0;
    int label;
    Object result;
    final TranscriptionController this$0;

    public TranscriptionControllerHContinuation(TranscriptionController outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit makes enqueue reuse this frame.
        this.label |= Integer.MIN_VALUE;
        // The result goes straight back to the caller, suspension marker included.
        return this.this$0.enqueue(null, this);
    }
}
