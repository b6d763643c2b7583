package com.belnelix.app.ui.settings

import concurrency.ConnectivityUtils
import com.belnelix.app.data.repository.SetLanguagePreferenceContinuation

/**
 * Suspends until runInContext returns the language write on the repository's dispatcher.
 */
suspend fun setLanguageCoroutine(
    model: SettingsViewModel,
    language: com.belnelix.app.data.repository.AppLanguage
) {
    ConnectivityUtils.runInContext(model.settingsRepository.dispatcher, SetLanguagePreferenceContinuation(language, null))
}
