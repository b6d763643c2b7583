/*
 * Sends an ErrorEvent with the throwable's own message, or a localized resummarize-failed text
 * when that message is null.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.direct.R

/**
 * 重新摘要失敗時回報錯誤事件。
 */
internal suspend fun TranscriptionViewModel.reportResummarizeError(error: Throwable) {
    val errorMessage = error.message ?: stringRes(R.string.recording_result_resummarize_failed)
    _event.send(UiEvent.ErrorEvent(errorMessage))
}
