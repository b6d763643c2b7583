/*
 * Resume point for TranscriptionWorker.restoreState. invokeSuspend stores the resumed value, sets
 * the top bit of label and calls restoreState again with this continuation, returning that call's
 * result.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class TranscriptionWorkerAContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final TranscriptionWorker this$0;

    public TranscriptionWorkerAContinuation(TranscriptionWorker outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.restoreState(this);
    }
}
