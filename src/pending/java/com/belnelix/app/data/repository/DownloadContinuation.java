package com.belnelix.app.data.repository;

import coroutine.AbsContinuation;

import java.io.IOException;

import outcome.CallResult;

public final class DownloadContinuation extends AbsContinuation {
    int label;
    Object L$0;
    Object L$1;
    Object result;
    final UserBenefitRepository this$0;

    public DownloadContinuation(UserBenefitRepository userBenefitRepository, AbsContinuation continuation) {
        super(continuation);
        this.this$0 = userBenefitRepository;
    }

    /**
     * Declares IOException so a checked I/O failure from fetchUsageRemote leaves the resume
     * unchanged.
     */
    @Override
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // fetchUsageRemote is static, so the repository goes in explicitly. A finished value is
        // wrapped in CallResult.
        Object object = UserBenefitRepository.fetchUsageRemote(this.this$0, this);
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : new CallResult(object);
    }
}
