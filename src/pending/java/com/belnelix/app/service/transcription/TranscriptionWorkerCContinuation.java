/*
 * Suspended state of a TranscriptionWorker.startRecordTranscription call. On resume it saves the
 * incoming value, marks label with its sign bit and re-enters startRecordTranscription through
 * this continuation, passing back what it returns.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class TranscriptionWorkerCContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    int label;
    Object result;
    final TranscriptionWorker this$0;

    public TranscriptionWorkerCContinuation(TranscriptionWorker outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.startRecordTranscription(0L, null, this);
    }
}
