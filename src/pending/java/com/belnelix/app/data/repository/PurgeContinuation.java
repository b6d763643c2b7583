package com.belnelix.app.data.repository;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;


public final class PurgeContinuation extends ContinuationImpl {
    int label;
    Object L$0;
    Object L$1;
    Object result;
    final UserIdentityRepository this$0;

    public PurgeContinuation(UserIdentityRepository userIdentityRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userIdentityRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume; the lower bits keep the state held in L$0 and L$1.
        this.label |= Integer.MIN_VALUE;
        Object object = this.this$0.requestUnlinkCredentials(null, null, this);
        // A suspended marker passes through untouched so the caller suspends too; a finished value
        // is wrapped in a boxed kotlin.Result.
        return object == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? object : ResultBoxing.boxResult(object);
    }
}
