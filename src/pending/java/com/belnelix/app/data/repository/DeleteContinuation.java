/*
 * Resume frame for UserBenefitRepository.flushPendingUsageReductionReports. It keeps the
 * repository, two int and two object slots, and the value it was resumed with. On resume it
 * re-enters that method with itself instead of handing back the raw value.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;


public final class DeleteContinuation extends ContinuationImpl {
    int label;
    int I$0;
    int I$1;
    Object L$0;
    Object L$1;
    Object result;
    final UserBenefitRepository this$0;

    public DeleteContinuation(UserBenefitRepository userBenefitRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userBenefitRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resume, and the lower bits of label keep which
        // suspension point was reached.
        this.label |= Integer.MIN_VALUE;
        // flushPendingUsageReductionReports is static, so the owning repository goes in
        // explicitly. A finished value is wrapped in a boxed kotlin.Result.
        Object object = UserBenefitRepository.flushPendingUsageReductionReports(this.this$0, null, this);
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : ResultBoxing.boxResult(object);
    }
}
