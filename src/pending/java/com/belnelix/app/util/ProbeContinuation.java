/*
 * Holds the suspended state of MediaFileProcessor.convertToWav. The spilled int and the two object
 * slots keep its locals across the suspension, and resuming re-enters convertToWav with this
 * continuation.
 */
package com.belnelix.app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;


public final class ProbeContinuation extends ContinuationImpl {
    int spilledInt;
    Object spilledObject0;
    Object spilledObject1;
    int label;
    Object result;
    final MediaFileProcessor this$0;

    public ProbeContinuation(MediaFileProcessor mediaFileProcessor, Continuation continuation) {
        super(continuation);
        this.this$0 = mediaFileProcessor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit makes convertToWav treat this call as a resumption, restoring its
        // arguments from the spilled fields instead of the null ones passed here.
        this.label |= Integer.MIN_VALUE;
        Object objConvertToWav = this.this$0.convertToWav(null, null, this);
        // A suspended call passes through as is; a finished value is wrapped in a boxed kotlin.Result.
        return objConvertToWav == CoroutineSingletons.COROUTINE_SUSPENDED ? objConvertToWav : ResultBoxing.boxResult(objConvertToWav);
    }
}
