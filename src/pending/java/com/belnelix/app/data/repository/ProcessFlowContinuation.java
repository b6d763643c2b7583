package com.belnelix.app.data.repository;

import coroutine.AbsContinuation;

import outcome.CallResult;

public final class ProcessFlowContinuation extends AbsContinuation {
    int label;
    long J$0;
    long J$1;
    Object result;
    final UserBenefitRepository this$0;

    public ProcessFlowContinuation(UserBenefitRepository userBenefitRepository, AbsContinuation continuation) {
        super(continuation);
        this.this$0 = userBenefitRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume of this frame; the lower bits keep the stored state.
        this.label |= Integer.MIN_VALUE;
        Object object = this.this$0.recordDuration(0L, 0L, this);
        // A suspended marker passes through untouched; any finished value is wrapped in
        // CallResult.
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : new CallResult(object);
    }
}
