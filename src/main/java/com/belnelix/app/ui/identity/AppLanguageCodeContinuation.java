/*
 * Resumption state for IdentityViewModel.getAppLanguageCode: invokeSuspend records the resumed
 * value and calls that method again with this object.
 */
package com.belnelix.app.ui.identity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class AppLanguageCodeContinuation extends ContinuationImpl {
    int label;
    Object result;
    final IdentityViewModel this$0;

    public AppLanguageCodeContinuation(IdentityViewModel identityViewModel, Continuation resumeTarget) {
        super(resumeTarget);
        this.this$0 = identityViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit, so the lower bits survive, e.g. label
        // 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getAppLanguageCode(this);
    }
}
