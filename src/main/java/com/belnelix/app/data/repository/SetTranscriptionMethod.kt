/*
 * Persists the value string of the given TranscriptionMethod2 under the transcription method key,
 * replacing any earlier setting.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/** 设置转文字方式 */
class SetTranscriptionMethod(private val method: TranscriptionMethod2) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.TRANSCRIPTION_METHOD] = method.value
    }
}
