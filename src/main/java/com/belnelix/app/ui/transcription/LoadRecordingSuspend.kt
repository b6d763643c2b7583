/*
 * Fetches the recording with the given id from recordingRepository and deletes it if found; an
 * unknown id does nothing.
 */
package com.belnelix.app.ui.transcription

internal suspend fun loadRecording(viewModel: TranscriptionViewModel, recordingId: Long) {
    val recording = viewModel.recordingRepository.getRecordingById(recordingId)
    if (recording != null) {
        viewModel.recordingRepository.delete(recording)
    }
}
