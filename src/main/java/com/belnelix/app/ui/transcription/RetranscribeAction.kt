/*
 * Asks the transcription service to retranscribe with the chosen method. On success it sends
 * EnqueueRequested. Any exception is logged and turned into an ErrorEvent.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.direct.R
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.ui.transcription.TranscriptionEvent.EnqueueRequested

/**
 * 重新轉錄錄音（使用指定方法）。
 */
internal suspend fun TranscriptionViewModel.retranscribeRecording(
    recordingId: Long,
    method: TranscriptionMethod
) {
    try {
        transcriptionService.retranscribe(recordingId, method)
        // Reached only when retranscribe returns without throwing.
        _event.send(EnqueueRequested)
    } catch (e: Exception) {
        // String templating prints a null message as the text "null" in the log.
        val errorMessage = "retranscribe 失敗: ${e.message}"
        AppLogger.log(LogCategory.TRANSCRIPTION, errorMessage, "ViewModel")
        // The user-facing text falls back to a localized string when the message is null.
        _event.send(UiEvent.ErrorEvent(e.message ?: stringRes(R.string.recording_result_retranscribe_failed)))
    }
}
