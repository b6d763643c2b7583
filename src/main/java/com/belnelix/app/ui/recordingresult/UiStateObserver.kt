package com.belnelix.app.ui.recordingresult

/**
 * Collects the UI state and hands each value to the fragment's collector.
 */
internal suspend fun RecordingResultFragment.observeUiState(): Nothing {
    // collect never returns normally, hence Nothing; only cancellation of the calling coroutine
    // ends it.
    audioPlayer.uiState.collect(ResultFlowCollector(this, 0))
}
