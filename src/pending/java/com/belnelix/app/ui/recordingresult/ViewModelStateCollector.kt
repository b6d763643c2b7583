/*
 * Builds the result screen state from a chain of combine calls over recording data, benefit data,
 * translation and auto-translate settings, the selected tab, onboarding progress and a
 * start-transcription trigger. Each combined state is then handed to the view model. combine emits
 * nothing until every source has emitted once, then re-emits whenever any source changes, so one
 * silent flow holds back the whole screen. run suspends until collection ends or its coroutine is
 * cancelled.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.model.Speaker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

// Combines the recording, segments, speakers and the view model's settings flows into the screen state.
class ViewModelStateCollector(
    private val recordingFlow: Flow<RecordingEntity?>,
    private val segmentsFlow: Flow<List<RecordingSegmentEntity>>,
    private val speakersFlow: Flow<List<Speaker>>,
    private val viewModel: RecordingResultViewModel
) {
    suspend fun run() {
        val base = combine(recordingFlow, segmentsFlow, speakersFlow) { recording, segments, speakers ->
            RecordingResultScreenState(recording = recording, segments = segments, speakers = speakers)
        }
            .combine(viewModel.userBenefitRepository.benefitFlow) { state, benefit ->
                val pageSize = benefit.transcriptPreviewPageSize
                // Expansion counts as complete only when totalSegments is known, non-negative and
                // reached by the loaded count: 120 segments of 120 gives true, and a null total
                // gives false.
                val isFullyLoaded = state.totalSegments?.let { total -> total >= 0 && state.segments.size >= total } == true
                state.copy(
                    isSegmentPreviewApplied = pageSize != null,
                    isSegmentPreviewExpanded = isFullyLoaded
                )
            }
        val benefitFlow = viewModel.userBenefitRepository.benefitUpdates
        // applyBenefit takes its value from benefitUpdates, a separate flow from the benefitFlow
        // combined above.
        val withBenefit = base.combine(benefitFlow) { state, benefit ->
            state.applyBenefit(benefit)
        }
        val withTranslation = withBenefit
            .combine(viewModel.settingsRepository.translationEnabledFlow()) { state, translationEnabled ->
                state.copy(translationEnabled = translationEnabled)
            }
        val withAutoTranslate = withTranslation
            .combine(viewModel.settingsRepository.autoTranslateFlow()) { state, autoTranslate ->
                state.copy(isAutoTranslateEnabled = autoTranslate)
            }
        val withTab = withAutoTranslate
            .combine(viewModel.selectedTabFlow) { state, tab: RecordingResultTab ->
                state.copy(
                    selectedTab = tab,
                    summarySourceMode = state.summarySourceMode
                )
            }
        val withOnboarding = withTab
            .combine(viewModel.onboardingRepository.onboardingFlow) { state: RecordingResultScreenState, onboarding ->
                state.copy(
                    canEditSpeakers = onboarding.hasFinished(
                        com.belnelix.app.data.model.OnboardingNodes.RECORDING_RESULT_SPEAKER_EDIT
                    )
                )
            }
        withOnboarding
            .combine(viewModel.startTranscriptionFlow) { state, _ -> state }
            .collect { state ->
                viewModel.updateUi(state)
                // This is called for every combined emission, right after updateUi has received
                // the same state.
                viewModel.maybeStartTranscription(state)
            }
    }
}
