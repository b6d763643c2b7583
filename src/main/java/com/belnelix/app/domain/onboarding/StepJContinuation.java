/*
 * Keeps the suspended state of OnboardingDemoSeeder.runSummarization: two saved longs, two saved
 * objects, the resume label and the delivered result.
 */
package com.belnelix.app.domain.onboarding;

public final class StepJContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    long J$0;
    long J$1;
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final OnboardingDemoSeeder this$0;

    public StepJContinuation(OnboardingDemoSeeder seeder, kotlin.coroutines.Continuation completion) {
        super(completion);
        this$0 = seeder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption of the suspended method.
        label |= 0x80000000;
        // Re-entering with this object lets the method continue from the stored label.
        return this$0.runSummarization(0L, this);
    }
}
