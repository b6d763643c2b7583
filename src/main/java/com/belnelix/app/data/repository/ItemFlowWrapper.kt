/*
 * Exposes one Boolean setting by collecting the upstream snapshot flow into a new
 * BooleanPreferenceCollector3 wrapping the caller's collector; each collect call is its own
 * upstream subscription, with no state kept between calls.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The real-time transcription setting of a settings-store snapshot flow (false until it is turned on). A fresh
 * BooleanPreferenceCollector3 wraps the downstream collector on every collect call.
 */
class ItemFlowWrapper(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(BooleanPreferenceCollector3(collector))
}
