/*
 * Keeps the state of a suspended PushTokenSyncManager.syncPushTokenIfLoggedIn call. When resumed,
 * it saves the incoming value and calls that method again with itself as the continuation.
 */
package com.belnelix.app.push;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class PushRegistrarStepDContinuation extends ContinuationImpl {
    /**
     * This class never touches savedFlag, savedSecond or savedValue, so their values stay as they
     * were across the resume.
     */
    boolean savedFlag;
    Object savedSecond;
    Object savedValue;
    int label;
    final PushTokenSyncManager pushTokenSyncManager;
    Object result;

    public PushRegistrarStepDContinuation(PushTokenSyncManager pushTokenSyncManager, Continuation continuation) {
        super(continuation);
        this.pushTokenSyncManager = pushTokenSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.pushTokenSyncManager.syncPushTokenIfLoggedIn(this);
    }
}
