package com.belnelix.app.ui.settings

import concurrency.ConnectivityUtils
import com.belnelix.app.data.repository.SetBooleanPreferenceEditor

/**
 * Suspends until runInContext returns the write on the repository's dispatcher.
 */
suspend fun setEnabledSecondCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    // The enabled flag is stored unchanged; nothing here reads the previous value.
    ConnectivityUtils.runInContext(model.settingsRepository.dispatcher, SetBooleanPreferenceEditor(enabled, null))
}
