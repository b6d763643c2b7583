/*
 * Writes the realtime transcription flag as a suspend transform over MutablePreferences, the shape
 * DataStore edit accepts.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/** 设置实时转文字开关 */
class SetRealtimeTranscriptionEnabled(private val enabled: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.REALTIME_TRANSCRIPTION_ENABLED] = enabled
    }
}
