/*
 * Writes the option flag into the settings DataStore on the repository's dispatcher from a
 * coroutine in the view model's scope. The call to run returns at once while the write goes on in
 * the background.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.repository.SetOptionFlagAction
import kotlinx.coroutines.launch
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext

/** Persists a boolean setting through the settings repository. */
internal class NotificationEnabledUpdate(
    private val viewModel: SettingsViewModel,
    private val enabled: Boolean
) {
    fun run() {
        viewModel.viewModelScope.launch {
            withContext(viewModel.settingsRepository.dispatcher) { viewModel.settingsRepository.dataStore.edit { SetOptionFlagAction(enabled)(it) } }
        }
    }
}
