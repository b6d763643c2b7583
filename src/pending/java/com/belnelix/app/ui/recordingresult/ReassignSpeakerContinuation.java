/*
 * Continuation for RecordingResultViewModel.reassignSpeaker. It keeps the view model and, when
 * resumed, calls that function again with itself.
 */
package com.belnelix.app.ui.recordingresult;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReassignSpeakerContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    long J$0;
    long J$1;
    boolean Z$0;
    int label;
    Object result;
    final RecordingResultViewModel this$0;

    public ReassignSpeakerContinuation(Continuation continuation, RecordingResultViewModel recordingResultViewModel) {
        super(continuation);
        this.this$0 = recordingResultViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit makes label negative before the call. The call passes zeros, nulls
        // and false, not the first call's arguments.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.reassignSpeaker(0L, 0L, null, null, false, this);
    }
}
