package com.belnelix.app.analytics;

/**
 * Continuation for trackEvent. It keeps the resume value, the state label and one saved local
 * between suspension and resumption.
 */
public final class TrackEventContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    final AnalyticsTracker tracker;

    public TrackEventContinuation(AnalyticsTracker analyticsTracker,
            kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.tracker = analyticsTracker;
    }

    Object result;
    int label;
    Object savedState;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call so the suspend function reuses this continuation.
        this.label |= 0x80000000;
        // Re-enters trackEvent with a null first argument, so anything needed after resuming must
        // come from this object's fields.
        return this.tracker.trackEvent(null, this);
    }
}
