/*
 * Resume frame for SpeakerRepository.getSpeaker. It holds the repository, a long slot, an object
 * slot and the value passed in on resume.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SegmentCountContinuation extends ContinuationImpl {
    int label;
    long J$0;
    Object L$0;
    Object result;
    final SpeakerRepository this$0;

    public SegmentCountContinuation(SpeakerRepository speakerRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = speakerRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The frame re-enters getSpeaker with zero, null and itself, after the sign bit of label
        // has marked it as a resume.
        return this.this$0.getSpeaker(0L, null, this);
    }
}
