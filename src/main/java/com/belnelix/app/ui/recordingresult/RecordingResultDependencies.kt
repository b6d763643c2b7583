/*
 * Derives the result screen's per-tab states in two stages. First, resolveCommonState bundles the
 * recording, flags and a transcription guard into a CommonPlan. Then resolveTranscriptionState and
 * resolveSummaryState each map that plan to their tab's state. The transcription guard is computed
 * once when the plan is built, so later calls reuse the same decision. The summary benefit, by
 * contrast, is resolved afresh inside every resolveSummaryState call.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.database.isAudioExtractionFailed
import com.belnelix.app.data.local.database.isAudioExtractionInProgress
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.domain.benefit.BenefitGuardConfig
import com.belnelix.app.domain.benefit.BenefitStatusMapper
import com.belnelix.app.domain.benefit.CloudLoading
import com.belnelix.app.domain.benefit.CloudStatus
import com.belnelix.app.domain.benefit.Unlimited
import com.belnelix.app.domain.benefit.UsageLimit2
import com.belnelix.app.ui.transcription.Completed
import com.belnelix.app.ui.transcription.Empty
import com.belnelix.app.ui.transcription.Idle
import com.belnelix.app.ui.transcription.Loading
import com.belnelix.app.ui.transcription.QuotaUnavailable
import com.belnelix.app.ui.transcription.Ready
import com.belnelix.app.ui.transcription.TranscriptionError
import com.belnelix.app.ui.transcription.TranscriptionPaused
import com.belnelix.app.ui.transcription.TranscriptionState
import javax.inject.Inject

/**
 * Constructor-injected holder for the BenefitStatusMapper. RecordingResultViewModel uses it as its
 * state resolver: the tab states of the result screen are derived here from the recording and the
 * benefit rules.
 */
class RecordingResultDependencies @Inject constructor(
    @JvmField val benefitUseCase: BenefitStatusMapper
) {
    /** What both tabs are derived from. */
    data class CommonPlan(
        val recording: RecordingEntity?,
        val isOnboardingDemo: Boolean,
        val selectedTab: ResultTab,
        val transcriptionGuard: UsageLimit2?,
        val startTranscription: Boolean
    )

    /**
     * transcriptionGuard is null when there is no recording. resolveTranscriptionState never reads
     * it in that case, because it returns null first.
     */
    fun resolveCommonState(
        recording: RecordingEntity?,
        isOnboardingAppStartMock: Boolean,
        selectedTab: ResultTab,
        usageState: UsageState,
        actionGuardResult: BenefitGuardConfig?,
        isInitialTranscriptionReady: Boolean
    ): CommonPlan = CommonPlan(
        recording = recording,
        isOnboardingDemo = isOnboardingAppStartMock,
        selectedTab = selectedTab,
        transcriptionGuard = recording?.let {
            BenefitStatusMapper.resolveTranscriptionState(it, usageState, actionGuardResult)
        },
        startTranscription = isInitialTranscriptionReady
    )

    /**
     * Transcription tab. Audio extraction comes first (failed shows its error, running shows
     * Loading), then the status: queued/processing is Loading, completed is Ready. Any other status
     * follows the benefit guard: a block shows its limit, an allowed transcription auto-starts
     * (QuotaUnavailable) when the screen was opened to start one, else waits for a tap (Empty).
     * Unknown usage gives null.
     */
    fun resolveTranscriptionState(commonPlan: CommonPlan, usageState: UsageState): TranscriptionError? {
        // Order matters: a failed or running extraction wins over any transcription status. A
        // recording marked COMPLETED whose extraction failed still shows the extraction error.
        val recording = commonPlan.recording ?: return null
        if (recording.isAudioExtractionFailed()) {
            return TranscriptionError.AudioExtractionFailed(recording.audioExtractionError)
        }
        // A running extraction reuses Loading, the same state as a queued transcription.
        if (recording.isAudioExtractionInProgress()) return Loading
        // Status checks come before the guard, so a queued or finished transcription is never
        // shown as blocked. Example: any other status with guard Unlimited, startTranscription
        // true and not the onboarding demo gives QuotaUnavailable. With startTranscription false
        // it gives Empty. A guard of an unlisted type, or a null guard, gives null.
        return when (recording.transcriptionStatus) {
            TranscriptionStatus.QUEUED, TranscriptionStatus.PROCESSING -> Loading
            TranscriptionStatus.COMPLETED -> Ready
            else -> when (val guard = commonPlan.transcriptionGuard) {
                is UsageLimit2.AudioTooLong -> TranscriptionError.AudioTooLong(guard.limitMinutes)
                is UsageLimit2.CloudBlocked -> TranscriptionError.CloudExhausted(guard.resetDate)
                is UsageLimit2.LocalQuotaExhausted -> TranscriptionError.LocalExhausted(guard.resetDate)
                is Unlimited -> if (commonPlan.startTranscription && !commonPlan.isOnboardingDemo) QuotaUnavailable else Empty
                else -> null
            }
        }
    }

    /**
     * Summary tab: running is TranscriptionPaused, completed is Completed; otherwise the summary
     * benefit decides: allowed gives Idle (summary starts), exhausted shows its reset date.
     */
    fun resolveSummaryState(commonPlan: CommonPlan, recordingId: Long, usageState: UsageState): TranscriptionState? {
        // If the plan's recording has a different id from recordingId, the result is null, so a
        // plan built for another recording never fills this tab.
        val recording = commonPlan.recording?.takeIf { it.id == recordingId } ?: return null
        // PROCESSING and COMPLETED decide alone. Only other statuses consult the benefit, which is
        // told whether transcription has completed.
        return when (recording.summaryStatus) {
            SummaryStatus.PROCESSING -> TranscriptionPaused
            // Example: with a summary not started, a CloudLoading benefit gives Idle,
            // CloudQuotaExhausted gives CloudExhausted with its reset date, and any other benefit
            // gives null.
            SummaryStatus.COMPLETED -> Completed
            else -> when (val benefit = BenefitStatusMapper.resolveSummaryState(
                recording, recording.transcriptionStatus == TranscriptionStatus.COMPLETED, usageState
            )) {
                is CloudLoading -> Idle
                is CloudStatus.CloudQuotaExhausted -> TranscriptionState.CloudExhausted(benefit.resetDate)
                else -> null
            }
        }
    }
}
