package com.belnelix.app.ui.transcription

/**
 * 監聽佇列狀態變化。
 */
internal suspend fun TranscriptionViewModel.observeQueueState() {
    val collector = QueueStateCollector(this)
    // Suspends until queueState completes, so code after it in this coroutine waits.
    // Every queue emission updates the counters and then recomputes both tabs, so the tabs
    // follow queue progress.
    queueState.collect { state ->
        collector.emit(state)
        computeTranscriptionUiState()
        computeSummaryUiState()
    }
}
