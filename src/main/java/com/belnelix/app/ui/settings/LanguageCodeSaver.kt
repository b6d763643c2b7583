/*
 * Saves the language code as the audio language through the settings repository.
 */
package com.belnelix.app.ui.settings

internal suspend fun LanguageCodeSaver(viewModel: SettingsViewModel, languageCode: String) {
    viewModel.settingsRepository.setAudioLanguage(languageCode)
}
