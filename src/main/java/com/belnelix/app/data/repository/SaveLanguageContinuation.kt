/*
 * When invoked, stores the normalized language code under AUDIO_LANGUAGE in the given preferences,
 * and stores "en" when normalization returns null.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.locale.LanguageUtil

class SaveLanguageContinuation(private val languageCode: String) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
            // Unknown codes fall back to English
            val normalized = LanguageUtil.normalizeLanguageCode(languageCode)
            prefs[PreferenceKeys.AUDIO_LANGUAGE] = normalized ?: "en"
    }
}
