/*
 * Cancels the recording's transcription. Any exception becomes an error effect carrying its
 * message, or a localized stop-failed string when the message is null.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.direct.R
import com.belnelix.app.core.LocalizedStrings

private suspend fun RecordingResultViewModel.stopTranscription(recordingId: Long) {
    try {
        transcriptionService.cancelTranscription(recordingId)
    } catch (e: Exception) {
        val errorMessage = e.message ?: LocalizedStrings.getString(context, R.string.transcription_stop_failed)
        _effect.send(RecordingResultEffect.ErrorMessageEffect(errorMessage))
    }
}
