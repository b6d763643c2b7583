/*
 * Writes the code given at construction into the mutable preferences as the translation target
 * language, replacing any earlier value.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class SetLanguageCodeAction(private val languageCode: String) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.TRANSLATION_TARGET_LANGUAGE] = languageCode
    }
}
