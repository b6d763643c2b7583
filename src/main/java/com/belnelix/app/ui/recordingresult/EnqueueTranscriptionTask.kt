/*
 * Starts transcription of one recording after checking the onboarding demo and the user's
 * transcription quota. A ready demo step takes over the whole request. Otherwise the recording is
 * loaded, its quota state is resolved from the current usage and limit values, and only an
 * Unlimited state reaches the transcription service. A non-Unlimited state is always tracked, but
 * error effects reach the UI only when emitErrors is true.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.BenefitStatusMapper
import com.belnelix.app.domain.benefit.Unlimited
import com.belnelix.app.service.transcription.AudioFileCorruptedException
import com.belnelix.app.core.LocalizedStrings

internal suspend fun RecordingResultViewModel.enqueueTranscriptionTask(recordingId: Long, emitErrors: Boolean) {
    if (onboardingDemoManager.isStepReady(recordingId)) {
        onboardingDemoManager.runTranscription(recordingId)
        return
    }

    // An unknown id ends silently, whatever emitErrors is.
    val recording = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
    val transcriptionState = BenefitStatusMapper.resolveTranscriptionState(
        recording,
        userBenefitRepository.usageFlow.value,
        userBenefitRepository.transcriptionLimitFlow.value
    )
    if (transcriptionState !is Unlimited) {
        trackTranscriptionQuotaHit(recording, transcriptionState)
        if (!emitErrors) return
        actionGuard.describeTranscriptionState(transcriptionState)?.let { message ->
            _effect.send(RecordingResultEffect.ErrorMessageEffect(message))
        }
        return
    }

    try {
        transcriptionService.startTranscription(recordingId, null)
    } catch (exception: Exception) {
        if (!emitErrors) return
        // A corrupted file gets its own dialog; any other failure shows its message, or a
        // localized fallback when the message is null.
        if (exception is AudioFileCorruptedException) {
            _effect.send(RecordingResultEffect.ShowAudioCorruptedDialog)
        } else {
            _effect.send(
                RecordingResultEffect.ErrorMessageEffect(
                    exception.message ?: LocalizedStrings.getString(context, R.string.transcription_enqueue_failed)
                )
            )
        }
    }
}
