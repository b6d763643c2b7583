/*
 * Resumes MainFragment.showTranscriptionDialog: invokeSuspend records the result, sets label's top
 * bit and calls that static function again with null for its four ordinary arguments and this
 * object as its continuation. The six L$ fields are untyped slots that this class only declares.
 */
package com.belnelix.app.ui.main;

public final class MainFragmentContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    Object result;
    int label;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    final MainFragment this$0;

    public MainFragmentContinuation(MainFragment fragment, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.this$0 = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return MainFragment.showTranscriptionDialog(this.this$0, null, null, null, null, this);
    }
}
