package com.belnelix.app.ui.recordingresult

internal suspend fun RecordingResultViewModel.renameRecording(recordingId: Long, newTitle: String) {
    val recording = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
    // needsSync flags the edit for syncing, and updatedAt is in wall-clock milliseconds.
    recordingRepository.update(
        recording.copy(
            title = newTitle,
            updatedAt = System.currentTimeMillis(),
            needsSync = true
        )
    )
}
