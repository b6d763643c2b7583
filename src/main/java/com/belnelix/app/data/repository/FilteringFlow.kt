/*
 * Adapts a settings-snapshot flow to a Boolean flow without operators: each collect call starts
 * its own upstream collection through a new PreferenceFlowCollector around the caller's collector,
 * so collectors share no state.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The analytics-sharing setting of a settings-store snapshot flow (true until it is turned off).
 * A fresh PreferenceFlowCollector wraps the downstream collector on every collect call.
 */
class FilteringFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(PreferenceFlowCollector(collector))
}
