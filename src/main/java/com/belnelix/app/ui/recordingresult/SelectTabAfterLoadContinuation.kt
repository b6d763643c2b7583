/*
 * Selects the requested result tab, unless the loaded recording is the active onboarding demo; in
 * that case the demo's detail stage decides. During transcription only TRANSCRIPTION is accepted.
 * While waiting for a summary, SUMMARY is accepted and starts the demo summarization. SUMMARIZING
 * forces SUMMARY. Any other request is ignored until the demo is completed.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.repository.TranscriptionSummaryStatus as OnboardingDetailStage
import kotlinx.coroutines.flow.first

internal suspend fun RecordingResultViewModel.selectTabAfterLoad(tab: ResultTab) {
    val onboardingState = onboardingRepository.onboardingFlow.first()
    val recordingId = recordingIdFlow.value
    if (recordingId <= 0L || !onboardingState.isActiveDemoStage(recordingId)) {
        selectedTabFlow.value = tab
        return
    }
    when (onboardingState.detailStage) {
        OnboardingDetailStage.WAITING_TRANSCRIPTION,
        OnboardingDetailStage.TRANSCRIBING,
        -> {
            if (tab == ResultTab.TRANSCRIPTION) {
                selectedTabFlow.value = ResultTab.TRANSCRIPTION
            }
        }
        OnboardingDetailStage.WAITING_SUMMARY -> {
            if (tab == ResultTab.SUMMARY) {
                selectedTabFlow.value = ResultTab.SUMMARY
                onboardingDemoManager.runSummarization(recordingId)
            }
        }
        OnboardingDetailStage.SUMMARIZING -> {
            selectedTabFlow.value = ResultTab.SUMMARY
        }
        OnboardingDetailStage.COMPLETED,
        null,
        -> {
            selectedTabFlow.value = tab
        }
    }
}
