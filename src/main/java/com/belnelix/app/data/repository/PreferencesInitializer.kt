/*
 * Applies first-run defaults to preferences being edited: it clears the first-run flag and seeds
 * the audio language.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.locale.LanguageUtil

/**
 * 首次运行初始化
 */
internal object PreferencesInitializer {
    /**
     * 初始化首次运行标志和默认偏好设置
     */
    suspend fun initialize(prefs: MutablePreferences) {
        // 标记为非首次运行
        prefs[PreferenceKeys.IS_FIRST_RUN] = false

        // 未设置时默认使用系统语言
        if (!prefs.contains(PreferenceKeys.AUDIO_LANGUAGE)) {
            // Only an absent key is filled, so a language already chosen survives repeated calls.
            prefs[PreferenceKeys.AUDIO_LANGUAGE] = LanguageUtil.getSystemLanguageCode()
        }
    }
}
