/*
 * Wraps an upstream Flow so that each collection is fed through a new PreferenceBooleanCollector
 * around the caller's collector. The wrapper holds only the upstream reference.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Summary flow wrapper.
 */
public final class SummaryFlowWrapper implements Flow {

    /**
     * The upstream is collected again on every collect call, so nothing here is shared between
     * collections.
     */
    public final Flow flow;

    public SummaryFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        PreferenceBooleanCollector preferenceBooleanCollector = new PreferenceBooleanCollector(collector);
        Object result = this.flow.collect(preferenceBooleanCollector, continuation);
        // The suspended marker passes through so the caller suspends; a finished collection
        // becomes Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
