/*
 * Keeps the suspended state of OnboardingDemoSeeder.seedDemoTranscript: one saved int, two saved
 * longs, three saved objects, the resume label and the delivered result. It re-enters that method
 * with itself on resumption.
 */
package com.belnelix.app.domain.onboarding;

public final class SeedDemoTranscriptContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    int I$0;
    long J$0;
    long J$1;
    Object L$0;
    Object L$1;
    Object L$2;
    int label;
    Object result;
    final OnboardingDemoSeeder this$0;

    public SeedDemoTranscriptContinuation(OnboardingDemoSeeder seeder, kotlin.coroutines.Continuation completion) {
        super(completion);
        this$0 = seeder;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption of the suspended method.
        label |= 0x80000000;
        OnboardingDemoSeeder seeder = this$0;
        int flags = OnboardingDemoSeeder.DEFAULT_FLAGS;
        // The method restores its locals from this object and continues at the stored label.
        return seeder.seedDemoTranscript(0L, this);
    }
}
