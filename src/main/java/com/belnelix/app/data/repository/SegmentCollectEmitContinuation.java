/*
 * Suspension frame for ShareCrashMapper.emit. It keeps the mapper, a set of state slots and the
 * value it was resumed with, then re-enters emit with itself.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SegmentCollectEmitContinuation extends ContinuationImpl {
    int label;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    int I$0;
    Object result;

    final ShareCrashMapper this$0;

    public SegmentCollectEmitContinuation(ShareCrashMapper shareCrashMapper, Continuation continuation) {
        super(continuation);
        this.this$0 = shareCrashMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the re-entered emit this is a resume, while the lower bits of label
        // hold the suspension point.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
