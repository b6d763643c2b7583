/*
 * Runs a speaker reassignment for one segment through the view model and turns any failure into an
 * error-message effect. The exception's message is sent when it has one; otherwise the localized
 * speaker_update_failed string is used.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.direct.R

internal class ReassignSpeakerCoroutine(
    private val model: RecordingResultViewModel,
    private val currentRecordingId: Long,
    private val segmentId: Long,
    private val currentSpeakerId: String,
    private val targetSpeakerId: String,
    private val applyToAll: Boolean
) {
    suspend fun run() {
        // runCatching also catches CancellationException, so a cancelled reassignment is reported
        // as an error as well.
        runCatching {
            model.reassignSpeaker(
                recordingId = currentRecordingId,
                segmentId = segmentId,
                currentSpeakerId = currentSpeakerId,
                targetSpeakerId = targetSpeakerId,
                applyToAll = applyToAll
            )
        }.onFailure { throwable ->
            model._effect.send(
                RecordingResultEffect.ErrorMessageEffect(
                    throwable.message ?: model.context.getString(R.string.speaker_update_failed)
                )
            )
        }
    }
}
