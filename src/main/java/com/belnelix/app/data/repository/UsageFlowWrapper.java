/*
 * Wraps an upstream Flow so that each collection runs through a new SpeakerListCollector around
 * the caller's collector. Only the upstream reference is kept between calls.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Usage flow wrapper.
 */
public final class UsageFlowWrapper implements Flow {

    public final Flow flow;

    public UsageFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        SpeakerListCollector speakerListCollector = new SpeakerListCollector(collector);
        Object result = this.flow.collect(speakerListCollector, continuation);
        // The suspended marker passes through so the caller suspends too; a finished collection
        // becomes Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
