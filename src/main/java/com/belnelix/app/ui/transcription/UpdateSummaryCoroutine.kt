/*
 * Stores new summary text on a copy of the recording; an id with no matching recording is silently
 * ignored.
 */
package com.belnelix.app.ui.transcription

/**
 * 更新录音摘要。
 */
internal suspend fun TranscriptionViewModel.updateSummary(recordingId: Long, summaryText: String) {
    recordingRepository.getRecordingById(recordingId)?.let { recording ->
        recordingRepository.update(recording.copy(summaryText = summaryText))
    }
}
