/*
 * Lets an upstream Flow be collected through a DefaultTrueBooleanFlowCollector built around the
 * caller's collector. Every element the caller receives therefore passes that collector first.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Report flow wrapper.
 */
public final class ReportFlowWrapper implements Flow {

    /**
     * The upstream is collected anew on each collect call, so the wrapper itself holds no
     * per-collection state.
     */
    public final Flow flow;

    public ReportFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        DefaultTrueBooleanFlowCollector defaultTrueBooleanFlowCollector = new DefaultTrueBooleanFlowCollector(collector);
        Object result = this.flow.collect(defaultTrueBooleanFlowCollector, continuation);
        // The suspended marker is kept so the caller suspends too; a finished collection becomes
        // Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
