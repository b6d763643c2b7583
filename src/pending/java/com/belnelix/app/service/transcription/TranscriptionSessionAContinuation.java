/*
 * Carries a suspended TranscriptionSession.syncCloudTranscription call. On resume it keeps the
 * incoming value, ORs Integer.MIN_VALUE into label and re-enters syncCloudTranscription through
 * this continuation, returning whatever it returns.
 */
package com.belnelix.app.service.transcription;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class TranscriptionSessionAContinuation extends ContinuationImpl {
    int I$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    int label;
    Object result;
    final TranscriptionSession this$0;

    public TranscriptionSessionAContinuation(TranscriptionSession outer, Continuation completion) {
        super(completion);
        this.this$0 = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.syncCloudTranscription(null, this);
    }
}
