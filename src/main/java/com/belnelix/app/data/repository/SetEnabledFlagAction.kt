/*
 * Writes the given value to the transcription notification preference during a preferences edit.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class SetEnabledFlagAction(private val enabled: Boolean) {
    operator fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.TRANSCRIPTION_NOTIFY] = enabled
    }
}
