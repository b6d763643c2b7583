/*
 * Fetches the recording and copies it with the new title, a fresh updatedAt and isTitleEdited set,
 * then saves the copy.
 */
package com.belnelix.app.ui.transcription

/**
 * 重新命名錄音。
 */
internal suspend fun TranscriptionViewModel.renameRecording(recordingId: Long, newTitle: String) {
    val recording = recordingRepository.getRecordingById(recordingId)
    // An unknown id returns quietly with no update.
    recording?.let {
        val updated = it.copy(title = newTitle, updatedAt = System.currentTimeMillis(), isTitleEdited = true)
        recordingRepository.update(updated)
    }
}
