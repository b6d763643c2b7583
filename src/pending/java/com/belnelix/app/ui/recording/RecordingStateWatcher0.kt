package com.belnelix.app.ui.recording

// Forwards every emission of the manager's primary flow to the collector in mode 0.
internal class RecordingStateWatcher0(
    private val model: RecordingViewModel,
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun watch() {
        model.recordingStateManager.primaryFlow.collect(RecordingStateCollector(model, 0))
    }
}
