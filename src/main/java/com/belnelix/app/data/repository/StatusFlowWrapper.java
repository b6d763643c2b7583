/*
 * Lets an upstream Flow be collected through a LanguagePreferenceMapper built around each caller's
 * collector, so every element reaches the caller only through that mapper.
 */
package com.belnelix.app.data.repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Status flow wrapper.
 */
public final class StatusFlowWrapper implements Flow {

    public final Flow flow;

    public StatusFlowWrapper(Flow flow) {
        this.flow = flow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // A fresh mapper is made for every collect call, so separate collections share nothing but
        // the upstream flow.
        LanguagePreferenceMapper languagePreferenceMapper = new LanguagePreferenceMapper(collector);
        Object result = this.flow.collect(languagePreferenceMapper, continuation);
        // The suspended marker is kept for the caller; any finished result becomes Unit.
        return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
