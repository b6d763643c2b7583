/*
 * Adapts an upstream Flow so that each collection runs through a new BooleanPreferenceCollector
 * wrapped around the caller's collector. Elements reach the caller only through that collector,
 * and the wrapper keeps no state beyond the upstream reference.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Boolean preference flow wrapper.
 */
public final class BooleanPreferenceFlowWrapper implements Flow {

    public final Flow flow;

    public BooleanPreferenceFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        BooleanPreferenceCollector booleanPreferenceCollector = new BooleanPreferenceCollector(collector);
        Object result = this.flow.collect(booleanPreferenceCollector, continuation);
        // COROUTINE_SUSPENDED must go back unchanged so the caller suspends too; a finished
        // collection yields Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
