package com.belnelix.app.ui.recording

// Forwards every emission of the manager's secondary flow to the collector in mode 1.
internal class RecordingStateWatcher1(
    private val model: RecordingViewModel,
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun watch() {
        model.recordingStateManager.secondaryFlow.collect(RecordingStateCollector(model, 1))
    }
}
