/*
 * Holds the state that resumes IdentityViewModel.changeEmailConfirm_0E7RQCE: each invokeSuspend
 * call stores the incoming value in result, marks label with its sign bit and calls that method
 * again, passing null twice and this continuation.
 */
package com.belnelix.app.ui.identity;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ChangeEmailConfirmContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final IdentityViewModel this$0;

    public ChangeEmailConfirmContinuation(IdentityViewModel identityViewModel, Continuation resumeTarget) {
        super(resumeTarget);
        this.this$0 = identityViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object changeEmailConfirm_0E7RQCE;
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        changeEmailConfirm_0E7RQCE = this.this$0.changeEmailConfirm_0E7RQCE(null, null, this);
        // COROUTINE_SUSPENDED must pass through unboxed, otherwise the caller would take the
        // marker for a completed result.
        if (changeEmailConfirm_0E7RQCE == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return changeEmailConfirm_0E7RQCE;
        }
        // Results that did not suspend are wrapped in a boxed kotlin.Result.
        return ResultBoxing.boxResult(changeEmailConfirm_0E7RQCE);
    }
}
