/*
 * A DataStore edit block that writes the given flag to the AI title key, replacing any earlier
 * value.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class SetFirstBooleanPreference(private val enabled: Boolean) {

    operator fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.AI_TITLE_ENABLED] = enabled
    }
}
