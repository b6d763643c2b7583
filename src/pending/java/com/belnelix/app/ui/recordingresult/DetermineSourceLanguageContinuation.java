/*
 * Continuation for the view model's source-language lookup. When resumed, it goes back in through
 * RecordingResultViewModel.access$determineSourceLanguage with itself.
 */
package com.belnelix.app.ui.recordingresult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DetermineSourceLanguageContinuation extends ContinuationImpl {
    Object L$0;
    long J$0;
    int label;
    Object result;
    final RecordingResultViewModel this$0;

    public DetermineSourceLanguageContinuation(Continuation continuation, RecordingResultViewModel recordingResultViewModel) {
        super(continuation);
        this.this$0 = recordingResultViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit makes label negative before the call. The call passes 0L with this
        // continuation, not the first call's argument.
        this.label |= Integer.MIN_VALUE;
        return RecordingResultViewModel.access$determineSourceLanguage(this.this$0, 0L, this);
    }
}
