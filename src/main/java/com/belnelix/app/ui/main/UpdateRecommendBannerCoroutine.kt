/*
 * Marks the first-transcription recommendation consumed once any non-demo recording has a
 * completed transcription, then refreshes the banner visibility.
 */
package com.belnelix.app.ui.main

import androidx.datastore.preferences.core.edit
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.repository.OnboardingState
import com.belnelix.app.data.repository.SetRecommendFirstTranscriptionConsumed

private suspend fun MainViewModel.updateRecommendBanner(
    recordings: List<RecordingEntity>,
    onboardingState: OnboardingState,
) {
    // Nothing to do once the first-transcription recommendation is already consumed.
    if (settingsRepository.isRecommendFirstTranscriptionConsumed()) return
    // Demo recordings are excluded, so a completed onboarding demo never counts as the first
    // transcription.
    val hasRealCompleted = recordings.any {
        it.transcriptionStatus == TranscriptionStatus.COMPLETED && !onboardingState.isDemoRecording(it.id)
    }
    if (hasRealCompleted) {
        firstTranscriptionDetected = true
        // Persisting the flag makes the early return above skip later calls.
        settingsRepository.dataStore.edit(SetRecommendFirstTranscriptionConsumed(true))
        updateRecommendBannerVisibility()
    }
}
