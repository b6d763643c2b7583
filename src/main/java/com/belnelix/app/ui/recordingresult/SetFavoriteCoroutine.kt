/*
 * Sets the favorite flag on a stored recording; an unknown id changes nothing.
 */
package com.belnelix.app.ui.recordingresult

internal suspend fun RecordingResultViewModel.setFavorite(recordingId: Long, isFavorite: Boolean) {
    val recording = recordingRepository.getRecordingById(recordingId)
    if (recording != null) {
        recordingRepository.update(recording.copy(isFavorite = isFavorite))
    }
}
