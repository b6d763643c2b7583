/*
 * Keeps TranscriptionWorker.changeTranscriptionMode resumable, with one long and three object
 * slots; invokeSuspend records the resumed value in result and re-enters the method on this$0 with
 * this frame.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Resume frame for TranscriptionWorker.changeTranscriptionMode.
 */
public final class TranscriptionWorkerHContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final TranscriptionWorker this$0;

    public TranscriptionWorkerHContinuation(TranscriptionWorker outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Holds the value or failure that the awaited call resumed with.
        this.result = obj;
        // The sign bit tells the method to reuse this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.changeTranscriptionMode(0L, null, this);
    }
}
