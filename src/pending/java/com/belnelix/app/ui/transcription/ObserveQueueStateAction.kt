package com.belnelix.app.ui.transcription

/**
 * 監聽佇列狀態變化。
 */
internal suspend fun TranscriptionViewModel.observeQueueState() {
    // Suspends until queueState completes, so code after it in this coroutine waits.
    queueState.collect(QueueStateCollector(this))
}
