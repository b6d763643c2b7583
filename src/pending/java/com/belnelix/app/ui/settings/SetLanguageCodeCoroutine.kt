package com.belnelix.app.ui.settings

import concurrency.ConnectivityUtils
import com.belnelix.app.data.repository.SaveLanguageContinuation

/**
 * The language code is handed to the repository write unchanged, without validation.
 */
suspend fun setLanguageCodeCoroutine(
    model: SettingsViewModel,
    languageCode: String
) {
    // The write is passed the repository dispatcher rather than running on the caller's.
    ConnectivityUtils.runInContext(model.settingsRepository.dispatcher, SaveLanguageContinuation(languageCode, null))
}
