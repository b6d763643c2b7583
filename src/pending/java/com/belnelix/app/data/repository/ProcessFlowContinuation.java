/*
 * Resume frame for UserBenefitRepository.recordDuration. It keeps the repository, two long slots
 * and the resumed value, and calls recordDuration again with zero, zero and this frame.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;


public final class ProcessFlowContinuation extends ContinuationImpl {
    int label;
    long J$0;
    long J$1;
    Object result;
    final UserBenefitRepository this$0;

    public ProcessFlowContinuation(UserBenefitRepository userBenefitRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userBenefitRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit separates a resume from a fresh call, and the lower bits of label keep
        // where recordDuration suspended.
        this.label |= Integer.MIN_VALUE;
        Object object = this.this$0.recordDuration(0L, 0L, this);
        // A suspended marker passes through untouched; any finished value is wrapped in
        // a boxed kotlin.Result.
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : ResultBoxing.boxResult(object);
    }
}
