/*
 * Lets an upstream Flow be collected through a new BooleanPreferenceMapper wrapped around each
 * caller's collector. Each collect call builds its own mapper, so concurrent collections share
 * nothing but the upstream.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Record flow wrapper.
 */
public final class RecordFlowWrapper implements Flow {

    public final Flow flow;

    public RecordFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        BooleanPreferenceMapper booleanPreferenceMapper = new BooleanPreferenceMapper(collector);
        Object result = this.flow.collect(booleanPreferenceMapper, continuation);
        // The suspended marker passes through so the caller suspends; otherwise the result is
        // replaced by Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
