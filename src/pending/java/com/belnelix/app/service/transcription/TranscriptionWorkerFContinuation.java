/*
 * Holds a suspended TranscriptionWorker.release call with only the step label and the result.
 * invokeSuspend stores the result, sets the sign bit of label and calls release again.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class TranscriptionWorkerFContinuation extends ContinuationImpl {
    int label;
    Object result;
    final TranscriptionWorker this$0;

    public TranscriptionWorkerFContinuation(TranscriptionWorker outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.release(this);
    }
}
