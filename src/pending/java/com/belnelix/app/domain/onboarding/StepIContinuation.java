/*
 * Keeps the suspended state of OnboardingDemoSeeder.createDemoSegments: one saved long, one saved
 * object, the resume label and the delivered result.
 */
package com.belnelix.app.domain.onboarding;

public final class StepIContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    long J$0;
    Object L$0;
    int label;
    Object result;
    final OnboardingDemoSeeder this$0;

    public StepIContinuation(OnboardingDemoSeeder seeder, kotlin.coroutines.Continuation completion) {
        super(completion);
        this$0 = seeder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption of the suspended method.
        label |= 0x80000000;
        // Re-entering with this object lets the method continue from the stored label.
        return this$0.createDemoSegments(0L, this);
    }
}
