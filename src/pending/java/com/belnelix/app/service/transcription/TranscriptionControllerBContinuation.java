/*
 * Keeps the suspended state of TranscriptionStatusTracker.updateStatus between suspensions: each
 * resume records the delivered value in result, flags label, and re-enters updateStatus with this
 * frame so it continues from its saved slots.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Resume frame for TranscriptionStatusTracker.updateStatus.
 */
public final class TranscriptionControllerBContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final TranscriptionStatusTracker this$0;

    public TranscriptionControllerBContinuation(TranscriptionStatusTracker outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption so the frame is reused.
        this.label |= Integer.MIN_VALUE;
        // Returns whatever updateStatus returns, including the suspension marker.
        return this.this$0.updateStatus(0L, null, this);
    }
}
