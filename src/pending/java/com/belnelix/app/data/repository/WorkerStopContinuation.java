/*
 * Resume frame for UserRepository.loadLoginStateAsync. It holds just the repository, the label and
 * the resumed value, then calls loadLoginStateAsync again with itself.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;


public final class WorkerStopContinuation extends ContinuationImpl {
    int label;
    Object result;
    final UserRepository this$0;

    public WorkerStopContinuation(UserRepository userRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells the method this is a resume, and the lower bits of label keep
        // the suspension point.
        this.label |= Integer.MIN_VALUE;
        Object object = this.this$0.loadLoginStateAsync(this);
        // A suspended marker passes through untouched; a finished value is wrapped in a boxed kotlin.Result.
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : ResultBoxing.boxResult(object);
    }
}
