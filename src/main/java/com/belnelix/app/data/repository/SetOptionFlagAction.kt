/*
 * Writes the given value to the translation-enabled preference during a preferences edit.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class SetOptionFlagAction(private val enabled: Boolean) {
    operator fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.TRANSLATION_ENABLED] = enabled
    }
}
