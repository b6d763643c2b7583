/*
 * Carries TranscriptionController.processTask across suspensions; because the method is static,
 * each resume passes the controller held in this$0 as its first argument along with this frame.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Resume frame for the static TranscriptionController.processTask.
 */
public final class TranscriptionControllerCContinuation extends ContinuationImpl {
    Object L$0;
    /**
     * Suspension point to continue from; invokeSuspend below adds the high bit before re-entering.
     */
    int label;
    Object result;
    final TranscriptionController this$0;

    public TranscriptionControllerCContinuation(TranscriptionController outer, Continuation completion) {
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
