/*
 * Wraps an upstream Flow so that each collection feeds it through a fresh AiTitleEnabledMapper,
 * which forwards to the caller's collector. The wrapper itself keeps only the upstream reference.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Filter flow wrapper.
 */
public final class FilterFlowWrapper implements Flow {

    public final Flow flow;

    public FilterFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        AiTitleEnabledMapper aiTitleEnabledMapper = new AiTitleEnabledMapper(collector);
        Object result = this.flow.collect(aiTitleEnabledMapper, continuation);
        // The suspended marker is returned as is so the caller suspends; a finished collection
        // becomes Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
