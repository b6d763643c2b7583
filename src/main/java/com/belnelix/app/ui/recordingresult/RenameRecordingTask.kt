/*
 * Renames a stored recording by saving a copy with the new title and a fresh modified time; an
 * unknown id changes nothing.
 */
package com.belnelix.app.ui.recordingresult

internal suspend fun RecordingResultViewModel.renameRecording(recordingId: Long, newTitle: String) {
    val recording = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
    // modifiedAt is in wall-clock milliseconds.
    recordingRepository.update(
        recording.copy(
            title = newTitle,
            modifiedAt = System.currentTimeMillis()
        )
    )
}
