/*
 * Holds the saved state of a checkVipStatus call on a BenefitEligibilityChecker, including a long
 * and two object slots. On resume, invokeSuspend stores the result, sets label's top bit and calls
 * checkVipStatus again.
 */
package com.belnelix.app.domain.benefit;

public final class BenefitSyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
        long J$0;
        Object L$0;
        Object L$1;
        int label;
        Object result;
        final BenefitEligibilityChecker this$0;

        public BenefitSyncContinuation(BenefitEligibilityChecker checker, kotlin.coroutines.Continuation completion) {
                super(completion);
                this$0 = checker;
        }

        @Override
        public final Object invokeSuspend(Object result) {
                this.result = result;
                this.label |= 0x80000000;
                BenefitEligibilityChecker checker = this$0;
                // The first argument is null and this continuation is the second.
                return checker.checkVipStatus(null, this);
        }
}
