/*
 * Persists the enabled flag under SEVEN_SEGMENT_FILTER_ENABLED in the settings DataStore via an
 * atomic edit.
 */
package com.belnelix.app.ui.settings

import androidx.datastore.preferences.core.edit

private class SetSettingEnabledCoroutine(private val model: SettingsViewModel,
                                         private val enabled: Boolean) {
    suspend fun run() {
        model.settingsRepository.dataStore.edit {
            it[PreferencesKeys.SEVEN_SEGMENT_FILTER_ENABLED] = enabled
        }
    }
}
