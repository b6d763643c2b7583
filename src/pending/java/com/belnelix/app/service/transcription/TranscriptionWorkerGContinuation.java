/*
 * Carries TranscriptionWorker.retranscribeRecordTranscription across suspensions in one long and
 * five object slots; each resume records the incoming value and calls the method on this$0 again
 * with this frame.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Resume frame for TranscriptionWorker.retranscribeRecordTranscription, with five saved object
 * slots.
 */
public final class TranscriptionWorkerGContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    /**
     * Suspension point to continue from; invokeSuspend adds the high bit before re-entering.
     */
    int label;
    Object result;
    final TranscriptionWorker this$0;

    public TranscriptionWorkerGContinuation(TranscriptionWorker outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.retranscribeRecordTranscription(0L, null, this);
    }
}
