/*
 * Returns a copy of the state whose autoSummarizeEnabled field takes the passed flag, leaving the
 * other fields as they were.
 */
package com.belnelix.app.ui.recordingresult

internal class AutoTranslateStateUpdater {
    suspend fun update(
        state: RecordingResultViewModel.RecordingAndSegments,
        enabled: Boolean
    ): RecordingResultViewModel.RecordingAndSegments {
        return state.copy(autoSummarizeEnabled = enabled)
    }
}
