package com.belnelix.app.ui.settings

import concurrency.ConnectivityUtils
import com.belnelix.app.GeodeApp
import com.belnelix.app.data.repository.SetShareCrash

/**
 * Order matters: the preference is stored before the app is told.
 */
suspend fun setEnabledAndNotifyAppCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    ConnectivityUtils.runInContext(model.settingsRepository.dispatcher, SetShareCrash(enabled, null))
    // Skipped if the write above throws, since the exception propagates first.
    GeodeApp.instance.setSentryEnabled(enabled)
}
