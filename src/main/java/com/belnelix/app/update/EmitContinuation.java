/*
 * Holds the suspended state of StateFlowMapper.emit so that emit can resume where it stopped. The
 * spilled fields keep its locals across the suspension.
 */
package com.belnelix.app.update;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class EmitContinuation extends ContinuationImpl {
    int spilledInt;
    Object spilledObject0;
    Object spilledObject1;
    Object spilledObject2;
    Object spilledObject3;
    int label;
    Object result;
    final StateFlowMapper this$0;

    public EmitContinuation(StateFlowMapper stateFlowMapper, Continuation continuation) {
        super(continuation);
        this.this$0 = stateFlowMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells emit that this is a resumption. emit then reuses this
        // continuation and reads the spilled fields instead of the null argument passed here.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
