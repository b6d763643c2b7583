package com.belnelix.app.ui.recordingresult;

/**
 * Keeps the suspended state of ResultFlowCollector.emit: four saved objects and an index persist
 * across suspension.
 */
public final class EmitContinuation extends m5.c_2 {
    final ResultFlowCollector owner;
    Object result;
    Object savedArg0;
    Object savedArg1;
    Object savedArg2;
    Object savedArg3;
    int savedIndex;
    int state;

    public EmitContinuation(ResultFlowCollector owner, l5.f_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit makes the null-valued call below a resumption.
        this.state |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
