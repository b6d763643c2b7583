package com.belnelix.app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;


/**
 * Keeps state across a suspension of convertToMp3 in MediaFileProcessor.
 */
public final class ConvertContinuation extends ContinuationImpl {
    int spilledInt;
    Object spilledObject0;
    Object spilledObject1;
    int label;
    Object result;
    final MediaFileProcessor this$0;

    public ConvertContinuation(MediaFileProcessor mediaFileProcessor, Continuation continuation) {
        super(continuation);
        this.this$0 = mediaFileProcessor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objConvertToMp3 = this.this$0.convertToMp3(null, null, this);
        // A suspended call passes through as is. A finished value is wrapped in a boxed kotlin.Result so the
        // caller receives a result object either way.
        return objConvertToMp3 == CoroutineSingletons.COROUTINE_SUSPENDED ? objConvertToMp3 : ResultBoxing.boxResult(objConvertToMp3);
    }
}
