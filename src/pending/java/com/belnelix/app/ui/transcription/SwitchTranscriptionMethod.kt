/*
 * Asks the service to switch a recording's method; any Exception becomes an Error event instead of
 * propagating.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.direct.R

suspend fun TranscriptionViewModel.switchTranscriptionMethod(recordingId: Long, method: TranscriptionMethod) {
        try {
            transcriptionService.switchTranscriptionMethod(recordingId, method)
        } catch (e: Exception) {
            // Uses the exception message, or a localized fallback when it is null.
            _event.send(
                TranscriptionEvent.Error(e.message ?: stringRes(R.string.transcription_switch_method_failed))
            )
        }
}
