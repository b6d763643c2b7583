package com.belnelix.app.ui.transfer

import kotlinx.coroutines.flow.update

/**
 * Coroutine that observes the recording entity for real-time state changes.
 */
internal class ObserveRecordingCoroutine(
    private val viewModel: ShareToPcViewModel,
    private val recordingId: Long,
) {
    suspend fun execute() {
        // Suspends until the flow ends or the scope is cancelled; update replaces only recording
        // and keeps isLoading and error.
        viewModel.recordingRepository.getRecordingFlowById(recordingId).collect { recording ->
            viewModel._uiState.update { it.copy(recording = recording) }
        }
    }
}
