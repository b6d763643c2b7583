/*
 * Carries resume state for UserCenterViewModel's changeUserName_gIAlu_s suspend call.
 * invokeSuspend records the resume value, sets label's top bit and re-enters that method with this
 * object. savedArg is declared here but is never read or written in this class.
 */
package com.belnelix.app.ui.usercenter;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UserCenterChangeUserNameContinuation extends ContinuationImpl {
    Object savedArg;
    int label;
    Object result;
    final UserCenterViewModel viewModel;

    public UserCenterChangeUserNameContinuation(UserCenterViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= -2147483648;
        Object value = this.viewModel.changeUserName_gIAlu_s(null, this);
        // The suspended marker passes straight through so the caller also suspends; any completed
        // value is boxed into a kotlin.Result before it is returned.
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }

        return new Result(value);
    }
}
