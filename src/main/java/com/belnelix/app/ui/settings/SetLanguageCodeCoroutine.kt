/*
 * Stores the language code through SaveLanguageContinuation in the repository's DataStore,
 * switching to the repository's dispatcher and suspending until the edit completes.
 */
package com.belnelix.app.ui.settings

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext
import com.belnelix.app.data.repository.SaveLanguageContinuation

suspend fun setLanguageCodeCoroutine(
    model: SettingsViewModel,
    languageCode: String
) {
    withContext(model.settingsRepository.dispatcher) { model.settingsRepository.dataStore.edit(SaveLanguageContinuation(languageCode)) }
}
