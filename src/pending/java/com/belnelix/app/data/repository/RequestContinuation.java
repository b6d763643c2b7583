package com.belnelix.app.data.repository;

import coroutine.AbsContinuation;

import okhttp3.MediaType;

import outcome.CallResult;

public final class RequestContinuation extends AbsContinuation {
    int label;
    int I$0;
    Object L$0;
    Object L$1;
    Object result;
    final UserBenefitRepository this$0;

    public RequestContinuation(UserBenefitRepository userBenefitRepository, AbsContinuation continuation) {
        super(continuation);
        this.this$0 = userBenefitRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume of this frame; the lower bits keep the state held in I$0 and
        // L$.
        this.label |= Integer.MIN_VALUE;
        UserBenefitRepository userBenefitRepository = this.this$0;
        MediaType mediaType = UserBenefitRepository.PLAIN_TEXT_MEDIA_TYPE;

        Object object = userBenefitRepository.deliverUsageReport(null, this);
        // A suspended marker passes through untouched so the caller suspends too; a finished value
        // is wrapped in CallResult.
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : new CallResult(object);
    }
}
