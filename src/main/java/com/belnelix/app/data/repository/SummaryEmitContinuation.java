/*
 * Suspension frame for PreferenceBooleanCollector.emit. It keeps the collector, the state slots
 * and the value it was resumed with, then re-enters emit with itself.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SummaryEmitContinuation extends ContinuationImpl {
    int label;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    int I$0;
    Object result;

    final PreferenceBooleanCollector this$0;

    public SummaryEmitContinuation(PreferenceBooleanCollector preferenceBooleanCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = preferenceBooleanCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags a resume, while the lower bits of label still name where emit
        // suspended.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
