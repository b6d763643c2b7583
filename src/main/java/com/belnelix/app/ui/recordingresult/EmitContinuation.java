/*
 * Continuation for ResultFlowCollector.emit whose saved fields and state keep the call's progress
 * across a suspension; invokeSuspend stores the resumed value, sets the sign bit of state and
 * re-enters emit with null and this object.
 */
package com.belnelix.app.ui.recordingresult;

public final class EmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    final ResultFlowCollector owner;
    Object result;
    Object savedArg0;
    Object savedArg1;
    Object savedArg2;
    Object savedArg3;
    int savedIndex;
    int state;

    public EmitContinuation(ResultFlowCollector owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
