/*
 * Exposes one String setting: every collect call subscribes to upstream anew, feeding snapshots to
 * a fresh LanguagePreferenceCollector that wraps the caller's collector, so no state outlives a
 * single collection.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The translation target language of a settings-store snapshot flow ("en" when unset). A fresh
 * LanguagePreferenceCollector wraps the downstream collector on every collect call.
 */
class SummaryFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(LanguagePreferenceCollector(collector))
}
