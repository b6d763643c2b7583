/*
 * Adapts an upstream Flow. Each collection wraps the downstream collector in a StateFlowMapper, so
 * every upstream value passes through that mapper before it reaches the caller's collector.
 */
package com.belnelix.app.update;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectingFlow implements Flow {
    public final Flow upstream;

    public CollectingFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new StateFlowMapper(flowCollector), continuation);
        // The suspension marker passes through unchanged, and a completed collection is reported
        // as Unit.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
