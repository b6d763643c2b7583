package com.belnelix.app.ui.settings

import concurrency.ConnectivityUtils
import com.belnelix.app.data.repository.SetBooleanPreferenceContinuation

/**
 * Suspends until runInContext returns; the flag is passed through as given.
 */
suspend fun setEnabledThirdCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    // Runs the write with the repository dispatcher, not the caller's context.
    ConnectivityUtils.runInContext(model.settingsRepository.dispatcher, SetBooleanPreferenceContinuation(enabled, null))
}
