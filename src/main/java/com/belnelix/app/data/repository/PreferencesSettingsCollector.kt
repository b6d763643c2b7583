/*
 * Turns each DataStore Preferences snapshot into an OnboardingState and emits it downstream.
 * Missing boolean keys default to false and a missing stage start time defaults to 0. An absent
 * demo recording id stays null.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Maps stored preferences to OnboardingState
class PreferencesSettingsCollector(
    private val downstream: FlowCollector<OnboardingState>,
    private val keys: OnboardingRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val hasGeneratedDemo = value[OnboardingRepository.HAS_GENERATED_DEMO_KEY] ?: false
        val demoRecordingId = value[OnboardingRepository.DEMO_RECORDING_ID_KEY]
        val homeCardClicked = value[OnboardingRepository.HOME_CARD_CLICKED_KEY] ?: false

        val detailStageName = value[OnboardingRepository.DETAIL_STAGE_KEY]
        // A stored name that matches no TranscriptionSummaryStatus constant makes valueOf throw,
        // and runCatching turns that into a null stage instead of failing the flow.
        val detailStage = detailStageName?.let { name ->
            runCatching { TranscriptionSummaryStatus.valueOf(name) }.getOrNull()
        }

        val stageStartedAtMs = value[OnboardingRepository.STAGE_STARTED_AT_KEY] ?: 0L
        val completionTracked = value[OnboardingRepository.COMPLETION_TRACKED_KEY] ?: false

        OnboardingState(
            hasGeneratedDemo = hasGeneratedDemo,
            demoRecordingId = demoRecordingId,
            homeCardClicked = homeCardClicked,
            detailStage = detailStage,
            stageStartedAt = stageStartedAtMs,
            completionTracked = completionTracked
        ).let { downstream.emit(it) }
    }
}
