/*
 * Continuation for RecordingResultFragment.confirmTranslationDownload whose savedId, savedArg
 * fields, savedIndex and state keep the call's progress across a suspension; invokeSuspend stores
 * the resumed value, sets the sign bit of state and re-enters the method with 0, null and this
 * object.
 */
package com.belnelix.app.ui.recordingresult;

public final class FragmentContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    final RecordingResultFragment fragment;
    long savedId;
    Object savedArg0;
    Object savedArg1;
    int savedIndex;
    int state;
    Object result;

    public FragmentContinuation(RecordingResultFragment recordingResultFragment, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.fragment = recordingResultFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
        return this.fragment.confirmTranslationDownload(0L, null, this);
    }
}
