/*
 * Cancels a recording's transcription and emits Dismissed, or emits an error event if cancelling
 * fails.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.direct.R

/** 取消当前进行中的转录。 */
internal suspend fun TranscriptionViewModel.cancelTranscription(recordingId: Long) {
    try {
        transcriptionService.cancelTranscription(recordingId)
        _event.send(TranscriptionEvent.Dismissed)
    } catch (e: Exception) {
        // Uses the localized fallback text when the exception carries no message.
        _event.send(TranscriptionEvent.ErrorEvent(e.message ?: stringRes(R.string.transcription_cancel_failed)))
    }
}
