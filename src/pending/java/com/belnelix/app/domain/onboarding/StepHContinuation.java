/*
 * Keeps the suspended state of OnboardingDemoSeeder.persistDemoSegments: two saved ints, five
 * saved objects, the resume label and the delivered result. It re-enters that method with itself
 * when the awaited work completes.
 */
package com.belnelix.app.domain.onboarding;

public final class StepHContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    int I$0;
    int I$1;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    int label;
    Object result;
    final OnboardingDemoSeeder this$0;

    public StepHContinuation(OnboardingDemoSeeder onboardingDemoSeeder, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = onboardingDemoSeeder;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Marks the call as a resumption of the suspended method.
        label |= 0x80000000;
        OnboardingDemoSeeder seeder = this$0;
        int flags = OnboardingDemoSeeder.DEFAULT_FLAGS;
        // On re-entry the method takes its working values from this object's saved slots rather
        // than from the first argument.
        return seeder.persistDemoSegments(null, this);
    }
}
