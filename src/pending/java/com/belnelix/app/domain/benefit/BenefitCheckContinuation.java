package com.belnelix.app.domain.benefit;

/**
 * Resumption state for checkServerClock; it keeps no saved locals, only label and result.
 */
public final class BenefitCheckContinuation extends m5.c_2 {
        int label;
        Object result;
        final BenefitEligibilityChecker this$0;

        public BenefitCheckContinuation(BenefitEligibilityChecker checker, m5.c_2 completion) {
                super(completion);
                this$0 = checker;
        }

        @Override
        public final Object invokeSuspend(Object result) {
                this.result = result;
                // Same top-bit marking as the other continuations, then re-enters checkServerClock
                // with this object.
                this.label |= 0x80000000;
                BenefitEligibilityChecker checker = this$0;
                int stable = BenefitEligibilityChecker.stable;
                return checker.checkServerClock(this);
        }
}
