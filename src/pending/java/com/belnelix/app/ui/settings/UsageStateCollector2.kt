/*
 * Applies each usage state the view model emits to this fragment.
 */
package com.belnelix.app.ui.settings

internal suspend fun TranscriptionSettingsFragment.collectUsageState() {
    viewModel.usageState.collect { state ->
        state.applyTo(this)
    }
}
