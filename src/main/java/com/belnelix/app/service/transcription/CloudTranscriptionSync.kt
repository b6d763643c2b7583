/*
 * Reconciles one recording with the cloud service after a push message, using a single status
 * query instead of polling. The recording is found by request id through the persister's
 * repository DAO. All writes go through TranscriptionPersister, so segments are saved before the
 * status becomes COMPLETED. Status strings are matched exactly, and any value other than succeeded
 * or failed leaves the row as it was.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.service.transcription.engine.CloudTranscriptionEngine
import com.belnelix.app.service.transcription.engine.TranscriptionCallback
import com.belnelix.app.ui.transcription.model.TranscriptionResult
import javax.inject.Inject

/**
 * Applies a cloud transcription result announced by push (GeodeFirebaseMessagingService, data key
 * request_id): finds the recording holding that request id, asks for the status once and, when the
 * server reports succeeded, saves segments and speakers and marks the recording COMPLETED; failed
 * marks it FAILED. Any other status, an unknown request id or a recording already COMPLETED by the
 * queue's own polling changes nothing. Errors are logged, not thrown.
 */
class CloudTranscriptionSync @Inject constructor(
    private val cloudEngine: TranscriptionCallback,
    private val persister: TranscriptionPersister,
    private val userBenefitRepository: UserBenefitRepository,
    private val analytics: AnalyticsTracker
) {
    suspend fun syncCloudTranscription(requestId: String) {
        try {
            val recording = persister.recordingRepository.recordingDao.getRecordingByCloudRequestId(requestId) ?: return
            // Skipping COMPLETED rows keeps a late push from saving the segments a second time
            // after polling has already done so.
            if (recording.transcriptionStatus == TranscriptionStatus.COMPLETED) return
            // queryTranscriptionStatus is declared on CloudTranscriptionEngine, so the injected
            // callback is cast to that type before the query.
            val status = (cloudEngine as CloudTranscriptionEngine).queryTranscriptionStatus(requestId)
            when (status.transcriptionStatus) {
                "succeeded" -> {
                    // A null segment list is saved as an empty result, so the recording still
                    // completes, with no text.
                    persister.saveSegments(recording.id, TranscriptionResult("succeeded", status.segments ?: emptyList()))
                    persister.updateStatus(recording.id, TranscriptionStatus.COMPLETED)
                    // Usage data is refreshed only on success, after the COMPLETED status has been
                    // written.
                    userBenefitRepository.refreshUsageData()
                    analytics.trackTranscriptionDone(recording.id, recording.transcriptionMethod, recording.language, recording.duration, null)
                }
                "failed" -> {
                    persister.updateStatus(recording.id, TranscriptionStatus.FAILED)
                    analytics.trackTranscriptionFailure(recording.id, msg = status.errorMessage)
                }
            }
        } catch (e: Exception) {
            AppLogger.error("推送同步云端转写失败: requestId=$requestId", LogCategory.TRANSCRIPTION, "CloudSync", e)
        }
    }
}
