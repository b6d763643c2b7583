/*
 * Turns each ScreenInputs emission into a RecordingResultScreenState, publishes it on the view
 * model and then lets the view model react to it. emit hands every value to updateState, which
 * settles the first tab once a recording arrives. It then calls resolveState to derive loading,
 * error, transcription, summary and quota-dialog state, and adds speaker data on top. resolveState
 * follows one of three paths: there is no recording yet; an onboarding walkthrough is active, so
 * its step fixes the tab and states; or the recording's status and benefit checks drive the
 * result. State is shared with the view model through fields such as initialTabResolved,
 * initialTabOverride, selectedTabFlow and the auto-start attempt flags.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.database.isAudioExtractionFailed
import com.belnelix.app.data.local.database.isAudioExtractionInProgress
import com.belnelix.app.data.repository.OnboardingStep
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.NotEntitled
import com.belnelix.app.domain.benefit.SummaryAllowed
import com.belnelix.app.domain.benefit.SummaryBenefit
import com.belnelix.app.domain.benefit.SummaryBlocked
import com.belnelix.app.domain.benefit.SummaryNeedsTranscript
import com.belnelix.app.domain.benefit.SummaryNotApplicable
import com.belnelix.app.domain.benefit.SummaryPendingUsage
import com.belnelix.app.domain.benefit.TranscriptionAllowed
import com.belnelix.app.domain.benefit.TranscriptionBenefit
import com.belnelix.app.domain.benefit.TranscriptionNotApplicable
import com.belnelix.app.domain.benefit.TranscriptionPendingUsage
import com.belnelix.app.domain.benefit.UsageBenefits
import com.belnelix.app.domain.benefit.UsageLimit
import com.belnelix.app.ui.dialog.EntitlementStatus
import com.belnelix.app.ui.dialog.ExtendedEntitlementStatus
import com.belnelix.app.ui.transcription.SummaryAutoStart
import com.belnelix.app.ui.transcription.SummaryCompleted
import com.belnelix.app.ui.transcription.SummaryEmpty
import com.belnelix.app.ui.transcription.SummaryInProgress
import com.belnelix.app.ui.transcription.SummaryLoadingQuota
import com.belnelix.app.ui.transcription.SummaryReady
import com.belnelix.app.ui.transcription.SummaryState
import com.belnelix.app.ui.transcription.SummaryUnavailable
import com.belnelix.app.ui.transcription.SummaryWaitingForTranscript
import com.belnelix.app.ui.transcription.TranscriptionAutoStart
import com.belnelix.app.ui.transcription.TranscriptionCompleted
import com.belnelix.app.ui.transcription.TranscriptionEmpty
import com.belnelix.app.ui.transcription.TranscriptionIdle
import com.belnelix.app.ui.transcription.TranscriptionInProgress
import com.belnelix.app.ui.transcription.TranscriptionLoadingQuota
import com.belnelix.app.ui.transcription.TranscriptionStarting
import com.belnelix.app.ui.transcription.TranscriptionState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Results are not returned to a caller; they are written back into the view model's flows and
 * passed to its follow-up methods.
 */
class RecordingStateCollector(
    val viewModel: RecordingResultViewModel,
) : FlowCollector<RecordingResultViewModel.ScreenInputs> {
    /**
     * Every upstream value triggers a full recompute of the screen state, with no diffing against
     * the previous inputs.
     */
    override suspend fun emit(value: RecordingResultViewModel.ScreenInputs) {
        updateState(value)
    }

    private suspend fun updateState(inputs: RecordingResultViewModel.ScreenInputs) {
        val recording = inputs.recording
        // The first emission that carries a recording picks the tab: an explicit
        // initialTabOverride wins. Otherwise TRANSCRIPTION is chosen when onboarding is active for
        // this recording or the summary is not COMPLETED, and SUMMARY otherwise. For example, with
        // no override and summaryStatus PROCESSING, the choice is TRANSCRIPTION. Once the tab is
        // resolved, or while the recording is still null, the tab from the inputs is used.
        val selectedTabValue =
            if (!viewModel.initialTabResolved && recording != null) {
                viewModel.initialTabOverride
                    ?: if (inputs.onboardingState.isActiveFor(recording.id) ||
                        recording.summaryStatus != SummaryStatus.COMPLETED
                    ) {
                        ResultTab.TRANSCRIPTION
                    } else {
                        ResultTab.SUMMARY
                    }
            } else {
                inputs.selectedTab
            }
        // The choice is made only once: the flag is set and the override cleared, so later
        // emissions follow inputs.selectedTab. The flow is written only when it differs from the
        // chosen tab.
        if (!viewModel.initialTabResolved && inputs.recording != null) {
            viewModel.initialTabResolved = true
            viewModel.initialTabOverride = null
            if (viewModel.selectedTabFlow.value != selectedTabValue) {
                viewModel.selectedTabFlow.value = selectedTabValue
            }
        }
        // The template id is passed even when the recording is null, so getSummaryTemplateName can
        // receive null.
        val summaryTemplateName = viewModel.getSummaryTemplateName(inputs.recording?.summaryTemplateId)
        val derived = resolveState(inputs, selectedTabValue, summaryTemplateName)
        val speakerUiState = viewModel.buildSpeakerUiModels(recording, inputs.speakers)
        // Speakers are editable only for CLOUD transcriptions that produced at least one speaker
        // model.
        val state =
            derived.copy(
                speakerUiState = speakerUiState,
                canEditSpeakers =
                    recording?.transcriptionMethod == TranscriptionMethod.CLOUD &&
                        speakerUiState.isNotEmpty(),
            )
        // The state is published first, and the three follow-up calls all receive this same
        // published state.
        viewModel._screenState.value = state
        viewModel.maybeShowAudioCorruptedDialog(state)
        // derived is used here; the copy changed only the speaker fields, so its recording and
        // onboarding flag match the published state.
        viewModel.checkReviewTrigger(derived.recording, derived.onboardingState.isActive)
        viewModel.triggerAutomaticActions(state)
    }

    private fun resolveState(
        inputs: RecordingResultViewModel.ScreenInputs,
        selectedTab: ResultTab,
        summaryTemplateName: String?,
    ): RecordingResultScreenState {
        val recording = inputs.recording
        val segments = inputs.segments
        val usageState = inputs.usageState
        val autoTranscribeAttempted = viewModel.autoTranscribeAttempted
        val autoSummaryAttempted = viewModel.autoSummaryAttempted
        val onboardingStatus = inputs.onboardingState
        val hasTranscriptText = segments.any { it.text.isNotBlank() }
        // The not-found message is set only when there is no recording and the requested id is
        // positive. With an id of 0 or less, no error is set and the screen reports loading
        // instead.
        val errorMessage =
            if (recording == null && viewModel.recordingIdFlow.value > 0L) {
                viewModel.context.getString(R.string.recording_not_found)
            } else {
                null
            }
        val benefitMapper = viewModel.stateResolver.benefitMapper
        // Without a recording, only the loading, error, tab and text flags are filled; isLoading
        // is true exactly when there is no error message.
        if (recording == null) {
            return RecordingResultScreenState(
                isLoading = errorMessage == null,
                errorMessage = errorMessage,
                selectedTab = selectedTab,
                hasTranscriptText = hasTranscriptText,
            )
        }
        val hasText = segments.isNotEmpty() && segments.any { it.text.isNotBlank() }
        val isOnboardingActive = onboardingStatus.isActiveFor(recording.id)
        val currentStep = onboardingStatus.currentStep
        // Outside onboarding, a default OnboardingUiState is used. Inside it, only TAP_TRANSCRIBE
        // and OPEN_SUMMARY_TAB highlight a control; other steps get no highlight.
        val onboarding =
            if (!isOnboardingActive) {
                OnboardingUiState()
            } else {
                val highlight =
                    when (currentStep) {
                        OnboardingStep.TAP_TRANSCRIBE -> OnboardingHighlight.TRANSCRIBE_BUTTON
                        OnboardingStep.OPEN_SUMMARY_TAB -> OnboardingHighlight.SUMMARY_TAB
                        else -> null
                    }
                OnboardingUiState(true, currentStep, true, highlight)
            }

        // While onboarding runs, the guided step dictates tab and states instead of the recording's data
        if (onboarding.isActive) {
            val step = onboarding.step
            // Transcribe steps force the TRANSCRIPTION tab and SUMMARIZING forces SUMMARY; any
            // other step keeps the tab that was passed in.
            val tab =
                when (step) {
                    OnboardingStep.TAP_TRANSCRIBE, OnboardingStep.TRANSCRIBING -> ResultTab.TRANSCRIPTION
                    OnboardingStep.SUMMARIZING -> ResultTab.SUMMARY
                    else -> selectedTab
                }
            // Early steps show a scripted idle or in-progress state, while the later steps reflect
            // whether real transcript text exists.
            val transcriptionState: TranscriptionState =
                when (step) {
                    OnboardingStep.TAP_TRANSCRIBE -> TranscriptionIdle
                    OnboardingStep.TRANSCRIBING -> TranscriptionInProgress
                    OnboardingStep.SUMMARIZING, OnboardingStep.OPEN_SUMMARY_TAB, OnboardingStep.SUMMARY_DONE ->
                        if (hasText) TranscriptionCompleted else TranscriptionEmpty
                    else -> TranscriptionIdle
                }
            val summaryText = recording.summaryText
            val summaryMissing = summaryText == null || summaryText.isBlank()
            // This when has no else branch over the nullable step, so it must cover every step
            // plus null; a new OnboardingStep value fails to compile until it is handled here.
            // Only SUMMARY_DONE looks at the real summary text.
            val summaryState: SummaryState =
                when (step) {
                    null,
                    OnboardingStep.TAP_TRANSCRIBE,
                    OnboardingStep.TRANSCRIBING,
                    OnboardingStep.OPEN_SUMMARY_TAB,
                    -> SummaryWaitingForTranscript
                    OnboardingStep.SUMMARIZING -> SummaryInProgress
                    OnboardingStep.SUMMARY_DONE -> if (!summaryMissing) SummaryCompleted else SummaryEmpty
                }
            // The onboarding result has no template name, default quota dialogs and
            // hasTranscriptText false, whatever the segments contain.
            return RecordingResultScreenState(
                isLoading = false,
                errorMessage = errorMessage,
                recording = recording,
                segments = segments,
                summaryTemplateName = null,
                selectedTab = tab,
                transcriptionState = transcriptionState,
                summaryState = summaryState,
                transcriptionQuotaDialog = TranscriptionQuotaDialogState(),
                summaryQuotaDialog = SummaryQuotaDialogState(),
                hasTranscriptText = false,
                onboardingState = onboarding,
            )
        }

        // Audio extraction is checked before transcriptionStatus: running extraction reads as in
        // progress, and a failed extraction carries its error. Only the statuses other than
        // QUEUED, PROCESSING and COMPLETED consult the benefit mapper.
        val transcriptionState: TranscriptionState? =
            if (recording.isAudioExtractionInProgress()) {
                TranscriptionInProgress
            } else if (recording.isAudioExtractionFailed()) {
                TranscriptionState.ExtractionFailed(recording.audioExtractionError)
            } else {
                when (recording.transcriptionStatus) {
                    TranscriptionStatus.QUEUED, TranscriptionStatus.PROCESSING -> TranscriptionInProgress
                    TranscriptionStatus.COMPLETED -> if (hasText) TranscriptionCompleted else TranscriptionEmpty
                    else ->
                        when (
                            val benefit =
                                benefitMapper.transcriptionBenefit(recording, usageState, inputs.benefitGuardConfig)
                        ) {
                            is TranscriptionAllowed ->
                                if (inputs.autoTranscribeEnabled && !autoTranscribeAttempted) {
                                    // Auto-start is offered only while the view model's
                                    // autoTranscribeAttempted flag is false; otherwise an explicit
                                    // startTranscription input shows Starting.
                                    // TranscriptionNotApplicable yields null, which feeds
                                    // isLoading below.
                                    TranscriptionAutoStart
                                } else if (inputs.startTranscription) {
                                    TranscriptionStarting
                                } else {
                                    TranscriptionIdle
                                }
                            is TranscriptionPendingUsage -> TranscriptionLoadingQuota
                            is TranscriptionBenefit.InsufficientQuota ->
                                TranscriptionState.InsufficientQuota(benefit.remainingMinutes)
                            is TranscriptionBenefit.Denied -> TranscriptionState.Unavailable(benefit.reason)
                            is TranscriptionBenefit.Failed -> TranscriptionState.Error(benefit.message)
                            is TranscriptionNotApplicable -> null
                        }
                }
            }

        // Summary state mirrors the transcription logic: PROCESSING and COMPLETED come from the
        // recording itself, other statuses go through summaryBenefit with hasText, and
        // SummaryNotApplicable yields null.
        val summaryState: SummaryState? =
            when (recording.summaryStatus) {
                SummaryStatus.PROCESSING -> SummaryInProgress
                SummaryStatus.COMPLETED ->
                    if (!recording.summaryText.isNullOrBlank()) SummaryCompleted else SummaryEmpty
                else ->
                    when (val benefit = benefitMapper.summaryBenefit(recording, hasText, usageState)) {
                        is SummaryAllowed ->
                            if (inputs.autoSummarizeEnabled && !autoSummaryAttempted) SummaryAutoStart else SummaryReady
                        is SummaryBlocked -> SummaryUnavailable
                        is SummaryNeedsTranscript -> SummaryWaitingForTranscript
                        is SummaryBenefit.Denied -> SummaryState.Error(benefit.reason)
                        is SummaryPendingUsage -> SummaryLoadingQuota
                        is SummaryBenefit.Failed -> SummaryState.Error(benefit.message)
                        is SummaryNotApplicable -> null
                    }
            }

        // The screen keeps loading until the state of the visible tab is known
        val isLoading =
            when (selectedTab) {
                // Example: on the SUMMARY tab with SummaryNotApplicable, isLoading stays true even
                // when transcriptionState is already known.
                ResultTab.TRANSCRIPTION -> transcriptionState == null
                ResultTab.SUMMARY -> summaryState == null
            }

        // Quota dialogs get real values only when usage is Loaded; otherwise the entitlement stays
        // NO_ENTITLEMENT and the reset date is the empty string.
        val loadedUsage = usageState as? UsageState.Loaded
        var transcriptionEntitlement = ExtendedEntitlementStatus.NO_ENTITLEMENT
        val transcriptionUsage = loadedUsage?.usage
        if (transcriptionUsage != null) {
            val benefits = UsageBenefits(transcriptionUsage)
            // The division treats duration as milliseconds, so a duration of 90000 gives 1.5
            // minutes.
            val durationMinutes = recording.duration / 60000.0f
            if (benefits.transcriptionQuota() !is NotEntitled) {
                val quota = benefits.transcriptionQuota()
                transcriptionEntitlement =
                    if (quota is UsageLimit && quota.used >= quota.limit) {
                        ExtendedEntitlementStatus.QUOTA_EXHAUSTED
                    } else {
                        val currentQuota = benefits.transcriptionQuota()
                        if (currentQuota is UsageLimit && durationMinutes > currentQuota.remaining()) {
                            ExtendedEntitlementStatus.QUOTA_INSUFFICIENT
                        } else {
                            ExtendedEntitlementStatus.AVAILABLE
                        }
                    }
            }
        }
        // The remaining amount is taken from the mapper whatever entitlement was computed above.
        val transcriptionRemaining = benefitMapper.transcriptionQuotaRemaining(usageState)
        val transcriptionResetDate = loadedUsage?.usage?.nextResetDateFormatted ?: ""
        val transcriptionQuotaDialog =
            TranscriptionQuotaDialogState(transcriptionEntitlement, transcriptionRemaining, transcriptionResetDate)

        // The summary dialog has no duration check, so it can only be NO_ENTITLEMENT,
        // QUOTA_EXHAUSTED or AVAILABLE.
        var summaryEntitlement = EntitlementStatus.NO_ENTITLEMENT
        val summaryUsage = loadedUsage?.usage
        if (summaryUsage != null) {
            val benefits = UsageBenefits(summaryUsage)
            if (benefits.hasSummaryEntitlement()) {
                summaryEntitlement =
                    if (benefits.isSummaryQuotaExhausted()) {
                        EntitlementStatus.QUOTA_EXHAUSTED
                    } else {
                        EntitlementStatus.AVAILABLE
                    }
            }
        }
        val summaryRemaining = benefitMapper.summaryQuotaRemaining(usageState)
        val summaryResetDate = loadedUsage?.usage?.nextResetDateFormatted ?: ""
        val summaryQuotaDialog = SummaryQuotaDialogState(summaryEntitlement, summaryRemaining, summaryResetDate)

        // Unlike the onboarding path, this result carries the template name, the computed quota
        // dialogs and the real hasText value.
        return RecordingResultScreenState(
            isLoading = isLoading,
            errorMessage = errorMessage,
            recording = recording,
            segments = segments,
            summaryTemplateName = summaryTemplateName,
            selectedTab = selectedTab,
            transcriptionState = transcriptionState,
            summaryState = summaryState,
            transcriptionQuotaDialog = transcriptionQuotaDialog,
            summaryQuotaDialog = summaryQuotaDialog,
            hasTranscriptText = hasText,
            onboardingState = onboarding,
        )
    }
}
