/*
 * Keeps the suspended state of OnboardingDemoSeeder.ensureDemoRecording between suspension points:
 * three saved object slots, the resume label and the delivered result.
 */
package com.belnelix.app.domain.onboarding;

public final class StepEContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final OnboardingDemoSeeder this$0;

    public StepEContinuation(OnboardingDemoSeeder seeder, kotlin.coroutines.Continuation completion) {
        super(completion);
        this$0 = seeder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption of the suspended method.
        label |= 0x80000000;
        // On re-entry the method reads its saved slots and label from this object.
        return this$0.ensureDemoRecording(this);
    }
}
