/*
 * Exposes the interface language as AppLanguage values; collect adds no buffering or delay of its
 * own, it only subscribes upstream once per call with a new ThemePreferenceCollector wrapping the
 * caller's collector.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The interface language of a settings-store snapshot flow (SYSTEM when unset or unknown). A fresh
 * ThemePreferenceCollector wraps the downstream collector on every collect call.
 */
class ThrottlingFlow(private val upstream: Flow<Preferences>) : Flow<AppLanguage> {
    override suspend fun collect(collector: FlowCollector<AppLanguage>) =
        upstream.collect(ThemePreferenceCollector(collector))
}
