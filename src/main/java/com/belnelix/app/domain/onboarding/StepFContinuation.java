/*
 * Keeps the suspended state of OnboardingDemoSeeder.isStepReady, one saved long plus the resume
 * label and result, and re-enters that method when resumed.
 */
package com.belnelix.app.domain.onboarding;

public final class StepFContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    long J$0;
    int label;
    Object result;
    final OnboardingDemoSeeder this$0;

    public StepFContinuation(OnboardingDemoSeeder seeder, kotlin.coroutines.Continuation completion) {
        super(completion);
        this$0 = seeder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption of the suspended method.
        label |= 0x80000000;
        // The method recognizes this object and restores its state from J$0 and label.
        return this$0.isStepReady(0L, this);
    }
}
