package com.belnelix.app.ui.settings

import concurrency.ConnectivityUtils
import com.belnelix.app.data.repository.SetRealtimeTranscriptionEnabled

suspend fun setEnabledFourthCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    ConnectivityUtils.runInContext(model.settingsRepository.dispatcher, SetRealtimeTranscriptionEnabled(enabled, null))
}
