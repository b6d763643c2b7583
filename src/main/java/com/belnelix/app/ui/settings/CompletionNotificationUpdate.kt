/*
 * Saves the completion-notification flag to the settings DataStore on the repository's dispatcher,
 * then logs the new value. Both steps run in the view model's scope.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.repository.SetEnabledFlagAction
import kotlinx.coroutines.launch
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/** Updates the completion-notification setting and logs the change. */
internal class CompletionNotificationUpdate(
    private val viewModel: SettingsViewModel,
    private val enabled: Boolean
) {
    fun run() {
        viewModel.viewModelScope.launch {
            withContext(viewModel.settingsRepository.dispatcher) { viewModel.settingsRepository.dataStore.edit { SetEnabledFlagAction(enabled)(it) } }
            // This runs only after the edit returns, so the log follows a finished write. A failed
            // edit throws and skips the log.
            AppLogger.log(
                LogCategory.PUSH,
                "onCompletionNotificationSettingChanged: enabled=$enabled, 仅更新本地开关",
                "GeodeFCM"
            )
        }
    }
}
