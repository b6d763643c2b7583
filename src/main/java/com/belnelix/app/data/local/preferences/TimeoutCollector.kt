/*
 * Adapts a Preferences flow collector into an Int collector carrying the polling interval from
 * each snapshot.
 */
package com.belnelix.app.data.local.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TimeoutCollector ( private val collector: FlowCollector<Int> ): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The stored value goes through toInt(), and a missing key emits 5000.
        val unwrappedValue : Int = value[AppPreferences.pollingIntervalKey]?.toInt() ?: 5000
        collector.emit(unwrappedValue)
    }
}
