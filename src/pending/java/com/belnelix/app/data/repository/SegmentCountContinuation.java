package com.belnelix.app.data.repository;

import coroutine.AbsContinuation;

public final class SegmentCountContinuation extends AbsContinuation {
    int label;
    long J$0;
    Object L$0;
    Object result;
    final SpeakerRepository this$0;

    public SegmentCountContinuation(SpeakerRepository speakerRepository, AbsContinuation continuation) {
        super(continuation);
        this.this$0 = speakerRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume; getSpeaker's result, suspended or finished, is returned
        // as-is without wrapping.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getSpeaker(0L, null, this);
    }
}
