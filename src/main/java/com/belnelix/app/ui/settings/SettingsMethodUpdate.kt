/*
 * Saves the chosen transcription method to the settings DataStore. The run method launches in the
 * view model's scope and switches to the repository's dispatcher for the edit, so the caller is
 * not blocked.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.repository.SetTranscriptionMethod
import com.belnelix.app.data.repository.TranscriptionMethod
import kotlinx.coroutines.launch
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext

/** Persists the selected transcription method. */
internal class SettingsMethodUpdate(
    private val viewModel: SettingsViewModel,
    private val method: TranscriptionMethod
) {
    fun run() {
        viewModel.viewModelScope.launch {
            withContext(viewModel.settingsRepository.dispatcher) { viewModel.settingsRepository.dataStore.edit { SetTranscriptionMethod(method)(it) } }
        }
    }
}
