/*
 * Saves the flag through SetRealtimeTranscriptionEnabled into the repository's DataStore, running
 * the edit on the repository's dispatcher and suspending until it finishes.
 */
package com.belnelix.app.ui.settings

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext
import com.belnelix.app.data.repository.SetRealtimeTranscriptionEnabled

suspend fun setEnabledFourthCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    withContext(model.settingsRepository.dispatcher) { model.settingsRepository.dataStore.edit(SetRealtimeTranscriptionEnabled(enabled)) }
}
