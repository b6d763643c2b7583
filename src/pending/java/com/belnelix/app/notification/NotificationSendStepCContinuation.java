/*
 * Keeps the state of a suspended TranscriptionNotifier.updateNotification call. On resume it
 * stores the delivered value and re-enters updateNotification with this object as the
 * continuation.
 */
package com.belnelix.app.notification;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class NotificationSendStepCContinuation extends ContinuationImpl {
    int label;
    final TranscriptionNotifier transcriptionNotifier;
    Object result;

    public NotificationSendStepCContinuation(TranscriptionNotifier transcriptionNotifier, Continuation continuation) {
        super(continuation);
        this.transcriptionNotifier = transcriptionNotifier;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the sign bit and leaves the low bits as they are, so a label of 2 becomes
        // -2147483646.
        this.label |= Integer.MIN_VALUE;
        TranscriptionNotifier notifier = this.transcriptionNotifier;
        int notificationId = TranscriptionNotifier.notificationId;
        return notifier.updateNotification(this);
    }
}
