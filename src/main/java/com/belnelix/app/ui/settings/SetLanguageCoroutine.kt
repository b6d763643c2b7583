package com.belnelix.app.ui.settings

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext
import com.belnelix.app.data.repository.SetLanguagePreferenceContinuation

/**
 * Suspends until withContext returns the language write on the repository's dispatcher.
 */
suspend fun setLanguageCoroutine(
    model: SettingsViewModel,
    language: com.belnelix.app.data.repository.AppLanguage
) {
    withContext(model.settingsRepository.dispatcher) { model.settingsRepository.dataStore.edit(SetLanguagePreferenceContinuation(language)) }
}
