/*
 * Stores the language's code string, not the enum itself, under INTERFACE_LANGUAGE, when run as a
 * suspend transform over MutablePreferences.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * 设置界面语言偏好。
 */
class SetLanguagePreferenceContinuation(private val language: AppLanguage) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.INTERFACE_LANGUAGE] = language.code
    }
}
