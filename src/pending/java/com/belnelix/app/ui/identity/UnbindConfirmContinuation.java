/*
 * Continuation that resumes IdentityViewModel.unbindConfirm_0E7RQCE: invokeSuspend keeps the
 * resumed value in result, sets the top bit of label while keeping its lower bits, and calls the
 * method again with two nulls and itself.
 */
package com.belnelix.app.ui.identity;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class UnbindConfirmContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final IdentityViewModel this$0;

    public UnbindConfirmContinuation(IdentityViewModel identityViewModel, Continuation resumeTarget) {
        super(resumeTarget);
        this.this$0 = identityViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object unbindConfirm_0E7RQCE;
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        unbindConfirm_0E7RQCE = this.this$0.unbindConfirm_0E7RQCE(null, null, this);
        // Comparing by identity with COROUTINE_SUSPENDED separates a pending call, returned as is,
        // from a finished one.
        if (unbindConfirm_0E7RQCE == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return unbindConfirm_0E7RQCE;
        }
        // Results that did not suspend are wrapped in a boxed kotlin.Result.
        return ResultBoxing.boxResult(unbindConfirm_0E7RQCE);
    }
}
