/*
 * Holds the saved state of a checkEligibility call on a BenefitEligibilityChecker. On resume,
 * invokeSuspend records the result, sets label's top bit and calls checkEligibility again with
 * this object.
 */
package com.belnelix.app.domain.benefit;

public final class BenefitStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
        Object L$0;
        int label;
        Object result;
        final BenefitEligibilityChecker this$0;

        public BenefitStateContinuation(BenefitEligibilityChecker checker, kotlin.coroutines.Continuation completion) {
                super(completion);
                this$0 = checker;
        }

        @Override
        public final Object invokeSuspend(Object result) {
                this.result = result;
                this.label |= 0x80000000;
                return this$0.checkEligibility(this);
        }
}
