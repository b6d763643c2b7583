/*
 * Continuation for RecordingResultViewModel.getSummaryTemplateName. It keeps the view model and,
 * when resumed, calls that function again with itself.
 */
package com.belnelix.app.ui.recordingresult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SummaryTemplateNameContinuation extends ContinuationImpl {
    Object L$0;
    int label;
    Object result;
    final RecordingResultViewModel this$0;

    public SummaryTemplateNameContinuation(Continuation continuation, RecordingResultViewModel viewModel) {
        super(continuation);
        this.this$0 = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit makes label negative before the call. The call passes null, not the
        // first call's argument.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getSummaryTemplateName(null, this);
    }
}
