/*
 * Writes the given flag under AUTO_TRANSCRIBE, shaped as a suspend transform on MutablePreferences
 * such as a DataStore edit block takes.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class SetBooleanPreferenceContinuation(private val enabled: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.AUTO_TRANSCRIBE] = enabled
    }
}
