/*
 * Keeps the state of a suspended PushTokenSyncManager.handleNewToken call. invokeSuspend stores
 * the resumed value and calls handleNewToken again with this object.
 */
package com.belnelix.app.push;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class PushRegistrarStepCContinuation extends ContinuationImpl {
    int label;
    final PushTokenSyncManager pushTokenSyncManager;
    Object result;
    Object token;

    public PushRegistrarStepCContinuation(PushTokenSyncManager pushTokenSyncManager, Continuation continuation) {
        super(continuation);
        this.pushTokenSyncManager = pushTokenSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        // The token argument is passed as null. The token field is not touched here, so whatever
        // it holds is still on this object when the call continues.
        return this.pushTokenSyncManager.handleNewToken(null, this);
    }
}
