/*
 * Continuation for the view model's download-translation-model call, which keeps one spilled
 * object and one spilled flag between suspensions. Resuming stores the result, flags the label,
 * and re-enters the method with itself, null and false.
 */
package com.belnelix.app.ui.settings;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

// Suspended state of SettingsViewModel.downloadTranslationModel
public final class DownloadTranslationModelContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object spilledObject0;
    boolean spilledFlag0;
    int label;
    Object result;
    final SettingsViewModel viewModel;

    public DownloadTranslationModelContinuation(kotlin.coroutines.Continuation continuation,
                                                 SettingsViewModel viewModel) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        result = obj;
        // Integer.MIN_VALUE sets only the sign bit, so the resume state in the low bits stays
        // intact.
        this.label |= Integer.MIN_VALUE;
        obj = viewModel.downloadTranslationModel_0E7RQCE(null, false, this);
        // A suspended marker is passed through unchanged; any other result is wrapped in a boxed kotlin.Result.
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        } else {
            return ResultBoxing.boxResult(obj);
        }
    }
}
