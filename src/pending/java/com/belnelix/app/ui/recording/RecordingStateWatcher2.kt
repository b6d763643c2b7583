package com.belnelix.app.ui.recording

// Forwards every emission of the manager's tertiary flow to the collector in mode 2.
internal class RecordingStateWatcher2(
    private val model: RecordingViewModel,
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun watch() {
        model.recordingStateManager.tertiaryFlow.collect(RecordingStateCollector(model, 2))
    }
}
