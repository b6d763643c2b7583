/*
 * Resume frame for UserBenefitRepository.deliverUsageReport. It keeps the repository, one int and
 * two object slots, and the value it was resumed with, then re-enters deliverUsageReport with
 * itself. A suspended outcome is passed on, and a finished one is boxed.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import okhttp3.MediaType;
import kotlin.coroutines.Continuation;


public final class RequestContinuation extends ContinuationImpl {
    int label;
    int I$0;
    Object L$0;
    Object L$1;
    Object result;
    final UserBenefitRepository this$0;

    public RequestContinuation(UserBenefitRepository userBenefitRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userBenefitRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this call as a resume, and the lower bits of label keep the
        // suspension point.
        this.label |= Integer.MIN_VALUE;
        UserBenefitRepository userBenefitRepository = this.this$0;
        MediaType mediaType = UserBenefitRepository.PLAIN_TEXT_MEDIA_TYPE;

        // The method is called on the instance held by the frame, with null and this frame.
        Object object = userBenefitRepository.deliverUsageReport(null, this);
        // A suspended marker passes through untouched so the caller suspends too; a finished value
        // is wrapped in a boxed kotlin.Result.
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : ResultBoxing.boxResult(object);
    }
}
