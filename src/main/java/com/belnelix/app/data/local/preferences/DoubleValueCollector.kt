/*
 * Adapts a Preferences flow collector into a Double collector carrying the template version from
 * each snapshot.
 */
package com.belnelix.app.data.local.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DoubleValueCollector ( private val collector: FlowCollector<Double> ) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits 0.0, never null.
        val unwrappedValue : Double = value[AppPreferences.templateVersionKey] ?: 0.0
        collector.emit(unwrappedValue)
    }
}
