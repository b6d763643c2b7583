/*
 * Writes the flag through SetShareCrash into the repository's DataStore on its dispatcher, then,
 * once that edit returns, passes the same flag to setSentryEnabled.
 */
package com.belnelix.app.ui.settings

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.withContext
import com.belnelix.app.GeodeApp
import com.belnelix.app.data.repository.SetShareCrash

suspend fun setEnabledAndNotifyAppCoroutine(
    model: SettingsViewModel,
    enabled: Boolean
) {
    withContext(model.settingsRepository.dispatcher) { model.settingsRepository.dataStore.edit(SetShareCrash(enabled)) }
    GeodeApp.instance.setSentryEnabled(enabled)
}
