/*
 * Starts a summary for one recording. A ready onboarding demo step handles it instead. Otherwise
 * the state resolved from the recording, whether any segment has non-blank text, and the current
 * usage decides between calling the summary service and reporting the refusal as an error effect.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.domain.benefit.CloudLoading
import com.belnelix.app.core.LocalizedStrings
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.BenefitStatusMapper

internal suspend fun RecordingResultViewModel.runRecordingSummary(
    recordingId: Long,
    emitErrors: Boolean,
    summaryTemplateId: Long?,
) {
    if (onboardingDemoManager.isStepReady(recordingId)) {
        onboardingDemoManager.runSummarization(recordingId)
        return
    }
    // An unknown recording ends the call silently, with no effect sent.
    val recording = recordingRepository.getRecordingById(recordingId) ?: return
    val segments = recordingSegmentRepository.getSegmentsByRecordingSync(recordingId)
    val hasTranscriptText = segments.any { it.text.isNotBlank() }
    val benefit = userBenefitRepository.usageFlow.value
    val state = BenefitStatusMapper.resolveSummaryState(recording, hasTranscriptText, benefit)
    if (state is CloudLoading) {
        // Errors reach the UI only if emitErrors is set.
        try {
            summaryService.summarize(recordingId, summaryTemplateId)
        } catch (e: Exception) {
            if (emitErrors) {
                // An exception without a message falls back to a localized failure text.
                _effect.send(
                    RecordingResultEffect.ErrorMessageEffect(
                        e.message ?: LocalizedStrings.getString(context, R.string.recording_result_resummarize_failed)
                    )
                )
            }
        }
        return
    }
    // The quota hit is tracked whether or not emitErrors is set.
    trackSummaryQuotaHit(state)
    if (!emitErrors) return
    // A null description ends the call without sending anything.
    val message = actionGuard.describeSummaryState(state) ?: return
    _effect.send(RecordingResultEffect.ErrorMessageEffect(message))
}
