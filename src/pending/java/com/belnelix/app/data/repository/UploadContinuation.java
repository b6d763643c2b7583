/*
 * Resume frame for UserEntityCollector.handleUser. It keeps the collector, one object slot and the
 * value it was resumed with.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadContinuation extends ContinuationImpl {
    int label;
    Object L$0;
    Object result;

    final UserEntityCollector this$0;

    public UploadContinuation(UserEntityCollector userEntityCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = userEntityCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // After the sign bit marks a resume, handleUser is called again with null and this frame,
        // and its return value is passed back unchanged.
        return this.this$0.handleUser(null, this);
    }
}
