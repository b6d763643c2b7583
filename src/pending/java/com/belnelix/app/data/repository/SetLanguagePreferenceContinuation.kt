package com.belnelix.app.data.repository

/**
 * 设置界面语言偏好。
 */
suspend fun SettingsRepository.setLanguagePreference(language: AppLanguage): Unit = update {
    // The language code is stored rather than the enum itself.
    this[SettingsRepository.INTERFACE_LANGUAGE] = language.code
}
