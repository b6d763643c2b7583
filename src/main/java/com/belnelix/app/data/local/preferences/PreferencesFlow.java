/*
 * A Flow that gives each collector to upstream wrapped in a new PreferenceValueCollector. Upstream
 * therefore emits into that wrapper rather than straight into the caller's collector.
 */
package com.belnelix.app.data.local.preferences;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

public final class PreferencesFlow implements Flow {

	public final Flow upstream;

	public PreferencesFlow(Flow upstream) {
		this.upstream = upstream;
	}

	@Override
	public final Object collect(FlowCollector collector, Continuation $completion) {
		PreferenceValueCollector customBaseUrlCollector = new PreferenceValueCollector(collector);
		Object output = upstream.collect(customBaseUrlCollector, $completion);
		// The suspension marker is passed up unchanged so the caller suspends too. Any finished
		// result is replaced by Unit.
		if (output == CoroutineSingletons.COROUTINE_SUSPENDED) return output;
		return Unit.INSTANCE;
	}
}
