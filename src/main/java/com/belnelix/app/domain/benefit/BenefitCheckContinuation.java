/*
 * Holds the saved state of a checkServerClock call on a BenefitEligibilityChecker. On resume,
 * invokeSuspend stores the result, sets the top bit of label and calls checkServerClock again,
 * passing this object so the call can continue.
 */
package com.belnelix.app.domain.benefit;

public final class BenefitCheckContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
        int label;
        Object result;
        final BenefitEligibilityChecker this$0;

        public BenefitCheckContinuation(BenefitEligibilityChecker checker, kotlin.coroutines.Continuation completion) {
                super(completion);
                this$0 = checker;
        }

        @Override
        public final Object invokeSuspend(Object result) {
                this.result = result;
                this.label |= 0x80000000;
                BenefitEligibilityChecker checker = this$0;
                return checker.checkServerClock(this);
        }
}
