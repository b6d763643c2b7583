/*
 * Forwards the custom base URL from each Preferences snapshot to a nullable String collector.
 */
package com.belnelix.app.data.local.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferenceValueCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key emits null; no default is substituted.
        val unwrappedValue = value[AppPreferences.customBaseUrlKey]
        collector.emit(unwrappedValue)
    }
}
