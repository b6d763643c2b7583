/*
 * Keeps the state of a suspended TokenAuthenticator.logoutUser call. When resumed, it stores the
 * delivered value and calls logoutUser again with itself as the continuation.
 */
package com.belnelix.app.network.interceptor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class InterceptorResumeContinuation extends ContinuationImpl {
    int label;
    final TokenAuthenticator tokenAuthenticator;
    Object result;

    public InterceptorResumeContinuation(TokenAuthenticator tokenAuthenticator, Continuation continuation) {
        super(continuation);
        this.tokenAuthenticator = tokenAuthenticator;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The OR sets only the top bit and leaves the low bits unchanged, so a label of 1 becomes
        // -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.tokenAuthenticator.logoutUser(this);
    }
}
