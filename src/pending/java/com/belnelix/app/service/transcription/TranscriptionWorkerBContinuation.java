/*
 * Keeps TranscriptionWorker.cancelRecordTranscription resumable, saving one long and one object
 * value; invokeSuspend stores the resumed value and calls the method again on this$0 with this
 * frame.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Resume frame for TranscriptionWorker.cancelRecordTranscription.
 */
public final class TranscriptionWorkerBContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    int label;
    Object result;
    final TranscriptionWorker this$0;

    public TranscriptionWorkerBContinuation(TranscriptionWorker outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the method to reuse this frame.
        this.label |= Integer.MIN_VALUE;
        // Returns the method's outcome as is, including the suspension marker.
        return this.this$0.cancelRecordTranscription(0L, this);
    }
}
