/*
 * Carries AnalyticsTracker.flushEvents across suspension points: invokeSuspend records the resumed
 * value, flags label, and re-enters the static flushEvents with this object so it resumes at its
 * saved step.
 */
package com.belnelix.app.analytics;

public final class FlushEventsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    final AnalyticsTracker tracker;

    public FlushEventsContinuation(AnalyticsTracker analyticsTracker,
            kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.tracker = analyticsTracker;
    }

    Object result;
    int label;

    /**
     * The five object slots and savedInt are filled and read by flushEvents to keep its working
     * values across suspensions.
     */
    Object savedFirst;
    Object savedSecond;
    Object savedThird;
    int savedInt;
    Object savedFourth;
    Object savedFifth;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call so the suspend function reuses this continuation.
        this.label |= 0x80000000;
        return AnalyticsTracker.flushEvents(this.tracker, this);
    }
}
