/*
 * Wraps an upstream Flow so that each collection passes through a new ShareCrashMapper built
 * around the caller's collector. Only the upstream reference is kept between calls.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Segment flow wrapper.
 */
public final class SegmentFlowWrapper implements Flow {

    public final Flow flow;

    public SegmentFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        ShareCrashMapper shareCrashMapper = new ShareCrashMapper(collector);
        Object result = this.flow.collect(shareCrashMapper, continuation);
        // The suspended marker goes back unchanged so the caller suspends; a finished collection
        // yields Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
