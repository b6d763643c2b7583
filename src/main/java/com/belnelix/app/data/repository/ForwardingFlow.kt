/*
 * Same shape as the other preference flows here: collect subscribes to upstream once per call and
 * passes every snapshot to a new BooleanPreferenceCollector2 built around the caller's collector,
 * so separate collectors share nothing.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The auto-transcribe setting of a settings-store snapshot flow (true until it is turned off). A fresh
 * BooleanPreferenceCollector2 wraps the downstream collector on every collect call.
 */
class ForwardingFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        upstream.collect(BooleanPreferenceCollector2(collector))
}
