/*
 * Keeps the state of a suspended PushTokenProvider.getCachedToken call. invokeSuspend saves the
 * value it was resumed with and then calls getCachedToken again with this object.
 */
package com.belnelix.app.push;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class PushHandlerResumeContinuation extends ContinuationImpl {
    int label;
    final PushTokenProvider pushTokenProvider;
    Object result;

    public PushHandlerResumeContinuation(PushTokenProvider pushTokenProvider, Continuation continuation) {
        super(continuation);
        this.pushTokenProvider = pushTokenProvider;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // A label of 0 becomes Integer.MIN_VALUE, because the OR changes only the top bit.
        this.label |= Integer.MIN_VALUE;
        return this.pushTokenProvider.getCachedToken(this);
    }
}
