package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.edit
import app.locale.LanguageUtil

/**
 * The normalized code is stored under AUDIO_LANGUAGE within a single DataStore edit.
 */
internal suspend fun UserIdentityRepository.saveLanguageContinuation(languageCode: String) {
        dataStore.edit { prefs ->
            // Unknown codes fall back to English
            val normalized = LanguageUtil.normalizeLanguageCode(languageCode)
            prefs[PreferenceKeys.AUDIO_LANGUAGE] = normalized ?: "en"
        }
    }
