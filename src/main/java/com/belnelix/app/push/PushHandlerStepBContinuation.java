/*
 * Keeps the state of a suspended PushTokenProvider.getToken call. On resume it stores the
 * delivered value and calls getToken again with this object as its continuation.
 */
package com.belnelix.app.push;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class PushHandlerStepBContinuation extends ContinuationImpl {
    int label;
    final PushTokenProvider pushTokenProvider;
    Object result;

    public PushHandlerStepBContinuation(PushTokenProvider pushTokenProvider, Continuation continuation) {
        super(continuation);
        this.pushTokenProvider = pushTokenProvider;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // A label of 2 becomes -2147483646; only the sign bit changes.
        this.label |= Integer.MIN_VALUE;
        return this.pushTokenProvider.getToken(this);
    }
}
