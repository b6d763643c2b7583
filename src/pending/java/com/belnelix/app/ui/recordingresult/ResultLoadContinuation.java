/*
 * Continuation for RecordingResultFragment.ensureTranslationModel. It keeps the fragment and, when
 * resumed, calls that static function again with itself.
 */
package com.belnelix.app.ui.recordingresult;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ResultLoadContinuation extends ContinuationImpl {
    Object L$0;
    long J$0;
    int label;
    Object result;

    final RecordingResultFragment this$0;

    public ResultLoadContinuation(RecordingResultFragment recordingResultFragment, Continuation continuation) {
        super(continuation);
        this.this$0 = recordingResultFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit makes label negative before the call. The call passes 0L and null,
        // not the first call's arguments.
        this.label |= Integer.MIN_VALUE;
        return RecordingResultFragment.ensureTranslationModel(this.this$0, 0L, null, this);
    }
}
