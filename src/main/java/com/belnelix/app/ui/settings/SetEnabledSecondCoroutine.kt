package com.belnelix.app.ui.settings

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext
import com.belnelix.app.data.repository.SetBooleanPreferenceEditor

/**
 * Suspends until withContext returns the write on the repository's dispatcher.
 */
suspend fun setEnabledSecondCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    // The enabled flag is stored unchanged; nothing here reads the previous value.
    withContext(model.settingsRepository.dispatcher) { model.settingsRepository.dataStore.edit(SetBooleanPreferenceEditor(enabled)) }
}
