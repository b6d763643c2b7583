/*
 * Carries the suspended state of MediaFileProcessor.getDurationMs between resumptions; one spilled
 * object slot keeps its live value across the suspension point.
 */
package com.belnelix.app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ExtractContinuation extends ContinuationImpl {
    Object spilledObject0;
    int label;
    Object result;
    final MediaFileProcessor this$0;

    public ExtractContinuation(MediaFileProcessor mediaFileProcessor, Continuation continuation) {
        super(continuation);
        this.this$0 = mediaFileProcessor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The flag bit marks a resumption, so getDurationMs restores its state from this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getDurationMs(null, this);
    }
}
