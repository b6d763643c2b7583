/*
 * Resume frame for BillingProductRepository.queryDisplayPrices. It keeps the repository, one
 * object slot and the value passed in on resume, then calls queryDisplayPrices again with itself
 * as the continuation.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;


public final class FetchContinuation extends ContinuationImpl {
    int label;
    Object L$0;
    Object result;
    final BillingProductRepository this$0;

    public FetchContinuation(BillingProductRepository billingProductRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = billingProductRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags a resume rather than a first call; the suspension point stays
        // in the lower bits of label.
        this.label |= Integer.MIN_VALUE;
        Object object = this.this$0.queryDisplayPrices(null, this);
        // A suspended marker passes through untouched; a finished value is wrapped in a boxed kotlin.Result.
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : ResultBoxing.boxResult(object);
    }
}
