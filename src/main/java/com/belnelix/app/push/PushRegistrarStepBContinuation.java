/*
 * Keeps the state of a suspended PushTokenSyncManager.getPushTokenForSignIn call. On resume it
 * saves the delivered value and calls that method again with itself.
 */
package com.belnelix.app.push;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class PushRegistrarStepBContinuation extends ContinuationImpl {
    /**
     * This class never reads or writes this field, so its value carries over unchanged into the
     * re-entered call.
     */
    Object savedValue;
    int label;
    final PushTokenSyncManager pushTokenSyncManager;
    Object result;

    public PushRegistrarStepBContinuation(PushTokenSyncManager pushTokenSyncManager, Continuation continuation) {
        super(continuation);
        this.pushTokenSyncManager = pushTokenSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.pushTokenSyncManager.getPushTokenForSignIn(this);
    }
}
