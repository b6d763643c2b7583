/*
 * Keeps the state of a suspended TranscriptionNotifier.showCompletionNotification call. On resume
 * it records the incoming value and calls that method again with itself as the continuation.
 */
package com.belnelix.app.notification;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class NotificationSendStepBContinuation extends ContinuationImpl {
    Object message;
    int label;
    Object recordingId;
    final TranscriptionNotifier transcriptionNotifier;
    Object result;
    Object title;

    public NotificationSendStepBContinuation(TranscriptionNotifier transcriptionNotifier, Continuation continuation) {
        super(continuation);
        this.transcriptionNotifier = transcriptionNotifier;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the sign bit and keeps the low bits, so a label of 3 becomes -2147483645.
        this.label |= Integer.MIN_VALUE;
        // The three leading arguments are null. This method never touches title, message or
        // recordingId, so whatever they hold is still there when the call is re-entered.
        return this.transcriptionNotifier.showCompletionNotification(null, null, null, this);
    }
}
