/*
 * Keeps a paused UserBenefitRepository.fetchUsageRemote call resumable: invokeSuspend records the
 * resumed value in result, marks label, then calls fetchUsageRemote again with this object as its
 * continuation.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;


public final class DownloadContinuation extends ContinuationImpl {
    int label;
    Object L$0;
    Object L$1;
    Object result;
    final UserBenefitRepository this$0;

    public DownloadContinuation(UserBenefitRepository userBenefitRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userBenefitRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resume while the lower bits keep the step reached;
        // a suspended marker is returned unchanged.
        this.label |= Integer.MIN_VALUE;
        // fetchUsageRemote is static, so the repository goes in explicitly. A finished value is
        // wrapped in a boxed kotlin.Result.
        Object object = UserBenefitRepository.fetchUsageRemote(this.this$0, this);
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : ResultBoxing.boxResult(object);
    }
}
