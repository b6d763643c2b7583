package com.belnelix.app.ui.settings;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

// Suspended state of SettingsViewModel.deleteTranslationModel
public final class DeleteTranslationModelContinuation extends m5.c_2 {
    /**
     * Keeps the state of deleteTranslationModel across suspension.
     */
    Object spilledObject0;
    int label;
    Object result;
    final SettingsViewModel viewModel;

    public DeleteTranslationModelContinuation(l5.f_2 continuation,
                                               SettingsViewModel viewModel) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        // The sign bit marks this call as a resumption, so the callee reuses this continuation.
        this.label |= Integer.MIN_VALUE;
        obj = viewModel.deleteTranslationModel_gIAlu_s(null, this);
        // A suspended marker is passed through unchanged; any other result is wrapped in g5.i_2.
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        } else {
            return new g5.i_2(obj);
        }
    }
}
