/*
 * Lets an upstream Flow be collected through a ModeMappingCollector made around the caller's
 * collector. Every element therefore passes that collector before the caller sees it.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Transcript flow wrapper.
 */
public final class TranscriptFlowWrapper implements Flow {

    public final Flow flow;

    public TranscriptFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // A new collector is built per collect call, so concurrent collections keep no shared
        // state here.
        ModeMappingCollector modeMappingCollector = new ModeMappingCollector(collector);
        Object result = this.flow.collect(modeMappingCollector, continuation);
        // The suspended marker is returned unchanged; a finished collection is reported as Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
