/*
 * Carries a suspended call of RecordingService.deleteRecordingFile: invokeSuspend stores the
 * result, sets the sign bit of label, and calls again with 0L and null plus this object as the
 * continuation.
 */
package com.belnelix.app.service;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class RecordingContinuation extends ContinuationImpl {
    int I$0;
    long J$0;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final RecordingService this$0;

    public RecordingContinuation(RecordingService recordingService, Continuation completion) {
        super(completion);
        this.this$0 = recordingService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return RecordingService.deleteRecordingFile(this.this$0, 0L, null, this);
    }
}
