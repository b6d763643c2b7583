/*
 * Continuation for RecordingResultViewModel.getRequiredTranscriptTranslationLanguageCodes. It
 * keeps the view model and, when resumed, calls that function again with itself.
 */
package com.belnelix.app.ui.recordingresult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TranscriptTranslationLanguagesContinuation extends ContinuationImpl {
    Object L$0;
    long J$0;
    int label;

    Object result;
    final RecordingResultViewModel this$0;

    public TranscriptTranslationLanguagesContinuation(Continuation continuation, RecordingResultViewModel viewModel) {
        super(continuation);
        this.this$0 = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit makes label negative before the call. The call passes 0L and null,
        // not the first call's arguments.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getRequiredTranscriptTranslationLanguageCodes(0L, null, this);
    }
}
