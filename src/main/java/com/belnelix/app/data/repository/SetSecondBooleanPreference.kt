/*
 * A DataStore edit block that writes the given flag to the ask-on-import key, replacing any
 * earlier value.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class SetSecondBooleanPreference(private val enabled: Boolean) {

    operator fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.ASK_ON_IMPORT] = enabled
    }
}
