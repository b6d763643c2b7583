/*
 * Carries a suspended call of RecordingRecoveryService.recoverRecording: invokeSuspend stores the
 * resume result, sets the sign bit of label, and calls recoverRecording again with this object so
 * it can continue from its saved label.
 */
package com.belnelix.app.service;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class PlaybackContinuation extends ContinuationImpl {
    int I$0;
    long J$0;
    long J$1;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final RecordingRecoveryService this$0;

    public PlaybackContinuation(RecordingRecoveryService recoveryService, Continuation completion) {
        super(completion);
        this.this$0 = recoveryService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.recoverRecording(this);
    }
}
