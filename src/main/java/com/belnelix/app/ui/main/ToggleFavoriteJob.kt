/*
 * Flips a recording's favorite flag, saves it through the repository, and emits a favorite event
 * on the view model when the new value is favorited.
 */
package com.belnelix.app.ui.main

class ToggleFavoriteJob(
    private val viewModel: MainViewModel,
    private val recordingId: Long
) {
    suspend fun run() {
        // An unknown id ends the job silently.
        val recordingEntity = viewModel.recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
        val updatedRecording = recordingEntity.copy(isFavorite = !recordingEntity.isFavorite)
        viewModel.recordingRepository.update(updatedRecording)
        if (updatedRecording.isFavorite) {
            // Only newly favorited recordings raise the event
            viewModel._favoriteEvent.emit(Unit)
        }
    }
}
