/*
 * Maps each DataStore preferences snapshot to the realtime transcription flag and passes it on,
 * using false when the key is unset.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanPreferenceCollector3(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        downstream.emit(value[PreferenceKeys.REALTIME_TRANSCRIPTION_ENABLED] ?: false)
    }
}
