/*
 * Continuation for IdentityViewModel.verifyPreview_gIAlu_s, which takes one argument besides the
 * continuation; invokeSuspend stores the resumed value, flags label and re-enters with null and
 * itself.
 */
package com.belnelix.app.ui.identity;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class VerifyPreviewContinuation extends ContinuationImpl {
    Object L$0;
    int label;
    Object result;
    final IdentityViewModel this$0;

    public VerifyPreviewContinuation(IdentityViewModel identityViewModel, Continuation resumeTarget) {
        super(resumeTarget);
        this.this$0 = identityViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object verifyPreview_gIAlu_s;
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        verifyPreview_gIAlu_s = this.this$0.verifyPreview_gIAlu_s(null, this);
        // A pending call returns the suspension marker unchanged.
        if (verifyPreview_gIAlu_s == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return verifyPreview_gIAlu_s;
        }
        // A completed value goes through ResultBoxing.boxResult before it reaches the caller.
        return ResultBoxing.boxResult(verifyPreview_gIAlu_s);
    }
}
