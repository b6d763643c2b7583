package com.belnelix.app.ui.settings

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext
import com.belnelix.app.data.repository.SetBooleanPreferenceContinuation

/**
 * Suspends until withContext returns; the flag is passed through as given.
 */
suspend fun setEnabledThirdCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    // Runs the write with the repository dispatcher, not the caller's context.
    withContext(model.settingsRepository.dispatcher) { model.settingsRepository.dataStore.edit(SetBooleanPreferenceContinuation(enabled)) }
}
