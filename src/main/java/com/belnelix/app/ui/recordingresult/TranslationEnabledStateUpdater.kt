package com.belnelix.app.ui.recordingresult

internal class TranslationEnabledStateUpdater {
    suspend fun update(
        state: RecordingResultViewModel.RecordingAndSegments,
        enabled: Boolean
    ): RecordingResultViewModel.RecordingAndSegments {
        // Returns a copy with only autoTranscribeEnabled replaced; the input state is unchanged.
        return state.copy(autoTranscribeEnabled = enabled)
    }
}
