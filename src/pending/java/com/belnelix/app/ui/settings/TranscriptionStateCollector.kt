/*
 * Maps each emitted state through toLegacyUiState and applies the result to this fragment.
 */
package com.belnelix.app.ui.settings

internal suspend fun TranscriptionSettingsFragment.collectTranscriptionState() {
    viewModel.uiState.collect { state ->
        state.toLegacyUiState().applyTo(this)
    }
}
