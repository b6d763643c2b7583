/*
 * Lets UserRepository.startWorker resume after suspending: invokeSuspend stores the resumed value
 * in result, flags label, and re-enters startWorker with this object.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class WorkerStartContinuation extends ContinuationImpl {
    int label;
    Object result;
    final UserRepository this$0;

    public WorkerStartContinuation(UserRepository userRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells startWorker it is resuming; the lower bits keep the step reached.
        this.label |= Integer.MIN_VALUE;
        // startWorker is static, so the repository is passed explicitly; its result returns
        // unwrapped.
        return UserRepository.startWorker(this.this$0, this);
    }
}
