/*
 * Keeps the state of a suspended PushTokenSyncManager.ensureTokenCached call. invokeSuspend
 * records the resumed value and then passes this object back into ensureTokenCached.
 */
package com.belnelix.app.push;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class PushRegistrarStepAContinuation extends ContinuationImpl {
    int label;
    final PushTokenSyncManager pushTokenSyncManager;
    Object result;

    public PushRegistrarStepAContinuation(PushTokenSyncManager pushTokenSyncManager, Continuation continuation) {
        super(continuation);
        this.pushTokenSyncManager = pushTokenSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the top bit while keeping the low bits, so a label of 1 becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.pushTokenSyncManager.ensureTokenCached(this);
    }
}
