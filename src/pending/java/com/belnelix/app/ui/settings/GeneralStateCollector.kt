/*
 * Applies every settings UI state the view model emits to this fragment, suspending for as long as
 * collection runs.
 */
package com.belnelix.app.ui.settings

internal suspend fun GeneralSettingsFragment.collectGeneralState() {
    settingsViewModel.uiState.collect { uiState: SettingsUiState ->
        uiState.applyTo(this)
    }
}
