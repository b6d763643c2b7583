/*
 * Captures one Boolean at construction and writes it to the auto-summarize preference, matching
 * DataStore's suspend edit-transform signature.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class SetBooleanPreferenceEditor(private val enabled: Boolean) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        // Overwrites any existing value; repeated invocations write the same flag.
        prefs[PreferenceKeys.AUTO_SUMMARIZE_ENABLED] = enabled
    }
}
