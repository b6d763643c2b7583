/*
 * Maps each Preferences snapshot to its AUTO_TRANSCRIBE flag and forwards it downstream, emitting
 * true when the key was never written.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BooleanPreferenceCollector2(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(
            value[PreferenceKeys.AUTO_TRANSCRIBE] ?: true
        )
    }
}
