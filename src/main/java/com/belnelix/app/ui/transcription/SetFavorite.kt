/*
 * Saves a copy of the recording with the favorite flag set; an unknown id does nothing.
 */
package com.belnelix.app.ui.transcription

suspend fun TranscriptionViewModel.setFavorite(recordingId: Long, isFavorite: Boolean) {
        val recording = recordingRepository.getRecordingById(recordingId)
        recording?.let {
            recordingRepository.update(it.copy(isFavorite = isFavorite))
        }
}
