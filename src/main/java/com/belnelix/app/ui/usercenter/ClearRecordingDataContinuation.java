/*
 * Carries resume state for UserCenterViewModel's clearLocalRecordingData suspend call. On
 * resumption, invokeSuspend stores the incoming value in result and sets the top bit of label
 * (Integer.MIN_VALUE). It then re-enters clearLocalRecordingData, passing this same object as its
 * continuation.
 */
package com.belnelix.app.ui.usercenter;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearRecordingDataContinuation extends ContinuationImpl {
    int label;
    Object result;
    final UserCenterViewModel viewModel;

    public ClearRecordingDataContinuation(UserCenterViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= -2147483648;
        return this.viewModel.clearLocalRecordingData(this);
    }
}
