/*
 * Sets the summary tab state, starting an automatic summary only if the setting is enabled and no
 * attempt has been made yet.
 */
package com.belnelix.app.ui.transcription

import kotlinx.coroutines.flow.first

internal suspend fun TranscriptionViewModel.autoSummary() {
    val isEnabled = settingsRepository.autoSummaryEnabledFlow().first()
    if (!isEnabled) {
        _summaryTabState.value = SummaryTabState.Completed
        return
    }
    // The flag stops repeat summaries, so later calls only show Completed.
    if (!autoSummaryAttempted) {
        autoSummaryAttempted = true
        _summaryTabState.value = SummaryTabState.Idle
        resummarizeCurrentRecording()
    } else {
        _summaryTabState.value = SummaryTabState.Completed
    }
}
