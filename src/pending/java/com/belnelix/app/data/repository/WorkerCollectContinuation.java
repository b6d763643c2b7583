/*
 * Resume frame for UserRepository.decryptPayloadAsync. It keeps the repository, two object slots
 * and the resumed value, and re-enters decryptPayloadAsync with two nulls and this frame.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;


public final class WorkerCollectContinuation extends ContinuationImpl {
    int label;
    Object L$0;
    Object L$1;
    Object result;
    final UserRepository this$0;

    public WorkerCollectContinuation(UserRepository userRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume rather than a first call; the lower bits of label hold the
        // suspension point.
        this.label |= Integer.MIN_VALUE;
        Object object = this.this$0.decryptPayloadAsync(null, null, this);
        // A suspended marker passes through untouched; a finished value is wrapped in a boxed kotlin.Result.
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : ResultBoxing.boxResult(object);
    }
}
