/*
 * Continuation for RecordingResultViewModel.areRequiredTranslationModelsDownloaded whose saved
 * fields and state keep the call's progress across a suspension; invokeSuspend stores the resumed
 * value, sets the sign bit of state and re-enters the method with 0, null and this object.
 */
package com.belnelix.app.ui.recordingresult;

public final class TranslationModelsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    final RecordingResultViewModel model;
    Object result;
    long savedId;
    Object savedArg0;
    Object savedArg1;
    int state;

    public TranslationModelsContinuation(kotlin.coroutines.Continuation continuation, RecordingResultViewModel recordingResultViewModel) {
        super(continuation);
        this.model = recordingResultViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.model.areRequiredTranslationModelsDownloaded(0L, null, this);
    }
}
