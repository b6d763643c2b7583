/*
 * Applies each UI state to the duration text and pause button through the default collector
 * branch.
 */
package com.belnelix.app.ui.recording

internal suspend fun RecordingDialog.observeUiState() {
    viewModel.uiState.collect(RecordingEventCollector(this, 4))
}
