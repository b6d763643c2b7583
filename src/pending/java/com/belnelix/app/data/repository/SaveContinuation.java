/*
 * Resume frame for UserBenefitRepository.publishUsage. It holds the repository, three object slots
 * and the resumed value, then re-enters publishUsage with itself.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SaveContinuation extends ContinuationImpl {
    int label;
    Object L$0;
    Object L$1;
    Object L$2;
    Object result;
    final UserBenefitRepository this$0;

    public SaveContinuation(UserBenefitRepository userBenefitRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userBenefitRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // publishUsage's return value, whether the suspended marker or a finished value, goes back
        // as is with no Result boxing.
        return this.this$0.publishUsage(null, null, this);
    }
}
