package com.belnelix.app.ui.settings

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext
import com.belnelix.app.data.repository.SetSecondBooleanPreference

/**
 * Suspends the caller until withContext returns the write on the repository's dispatcher.
 */
suspend fun setEnabledFirstCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    // The repository's own dispatcher is passed, not the caller's, for this write.
    withContext(model.settingsRepository.dispatcher) { model.settingsRepository.dataStore.edit { SetSecondBooleanPreference(enabled)(it) } }
}
