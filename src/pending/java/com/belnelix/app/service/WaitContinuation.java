/*
 * Carries a suspended call of RecordingRecoveryService.cleanupStaleRecording: invokeSuspend stores
 * the result, sets the sign bit of label, and calls again with 0L and this object.
 */
package com.belnelix.app.service;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class WaitContinuation extends ContinuationImpl {
    long J$0;
    Object L$0;
    int label;
    Object result;
    final RecordingRecoveryService this$0;

    public WaitContinuation(RecordingRecoveryService recoveryService, Continuation completion) {
        super(completion);
        this.this$0 = recoveryService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.cleanupStaleRecording(0L, this);
    }
}
