package com.belnelix.app.ui.recordingresult

import com.belnelix.app.domain.benefit.CloudLoading
import kotlinx.coroutines.launch

internal suspend fun RecordingResultViewModel.runRecordingSummary(
    recordingId: Long,
    emitErrors: Boolean,
    summaryTemplateId: Long?,
) {
    // The onboarding demo step skips the recording lookup and the quota check.
    if (onboardingDemoManager.isStepReady(recordingId)) {
        onboardingDemoManager.runSummarization(recordingId)
        return
    }
    val recording = recordingRepository.getRecordingById(recordingId) ?: return
    val segments = recordingSegmentRepository.getSegmentsByRecordingSync(recordingId)
    val hasTranscriptText = segments.any { it.text.isNotBlank() }
    val benefit = userBenefitRepository.currentBenefit.value
    val state = actionGuard.resolveSummaryState(
        recording = recording,
        hasTranscriptText = hasTranscriptText,
        benefit = benefit,
    )
    if (state is CloudLoading) {
        val onSummaryError: (String) -> Unit = { if (emitErrors) emitError(it) }
        // Runs in the service scope, so generation is not tied to this call. Errors reach the UI
        // only if emitErrors is set.
        summaryService.scope.launch {
            summaryService.generateSummary(recordingId, summaryTemplateId, onSummaryError)
        }
        return
    }
    // Tracked even when errors are silenced.
    trackSummaryQuotaHit(state)
    if (!emitErrors) return
    val message = actionGuard.describeSummaryState(state) ?: return
    _effect.send(RecordingResultEffect.ShowErrorEffect(message))
}
