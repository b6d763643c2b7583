package com.belnelix.app.ui.settings

import concurrency.ConnectivityUtils
import com.belnelix.app.data.repository.SetSecondBooleanPreference

/**
 * Suspends the caller until runInContext returns the write on the repository's dispatcher.
 */
suspend fun setEnabledFirstCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    // The repository's own dispatcher is passed, not the caller's, for this write.
    ConnectivityUtils.runInContext(model.settingsRepository.dispatcher, SetSecondBooleanPreference(enabled, null))
}
