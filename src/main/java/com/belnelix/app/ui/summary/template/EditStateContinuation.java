/*
 * Suspension state for ValidityFilter.emit, holding four object slots, one int slot, a label and
 * the resume result.
 */
package com.belnelix.app.ui.summary.template;

public final class EditStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    int I$0;
    int label;
    Object result;
    final ValidityFilter this$0;

    public EditStateContinuation(ValidityFilter validityFilter, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.this$0 = validityFilter;
    }

    /**
     * On resume it stores the result, sets the top bit of label so it turns negative, and calls
     * emit again with a null value and itself.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
