/*
 * Runs at launch to update the state behind the first-transcription recommendation banner. It
 * increments the stored launch count and marks the view model when that count hits the interval.
 * If the recommendation is not yet consumed, it checks for a finished, non-demo transcription and,
 * if one exists, persists the consumed flag. Every path ends by calling
 * updateRecommendBannerVisibility.
 */
package com.belnelix.app.ui.main

import androidx.datastore.preferences.core.edit
import com.belnelix.app.data.local.database.RecordingCompletionStatus
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.repository.SetRecommendFirstTranscriptionConsumed
import kotlinx.coroutines.flow.first

suspend fun recommendBannerCoroutine(viewModel: MainViewModel) {
        // incrementLaunchCount returns the new count. For example, 30 gives 30 % 15 == 0 and sets
        // the flag, while 31 does not, and nothing here resets it.
        val openedCount = viewModel.settingsRepository.incrementLaunchCount()
        // Every 15th count triggers the banner by launch.
        if (openedCount % 15 == 0) {
            viewModel.hasTriggeredByLaunch = true
        }
        val hasDismissed = viewModel.settingsRepository.isRecommendFirstTranscriptionConsumed()
        // Once the flag is consumed, the recording scan below is skipped on every later launch.
        if (hasDismissed) {
            viewModel.updateRecommendBannerVisibility()
            return
        }
        val onboardingState = viewModel.onboardingRepository.onboardingFlow.first()
        // any() needs only one match, so the createdAt DESC order does not change the result.
        val recordings = viewModel.recordingRepository.recordingDao.getAllRecordingsSorted("createdAt", "DESC").first()
        val isFirstCompletedTranscription = recordings.any { recording ->
            if (recording.transcriptionStatus != TranscriptionStatus.COMPLETED) return@any false
            if (onboardingState.isDemoRecording(recording.id)) return@any false
            // A recording counts only if its completion status is COMPLETED or INTERRUPTED, on top
            // of having a completed transcription and not being a demo.
            if (recording.completionStatus != RecordingCompletionStatus.COMPLETED && recording.completionStatus != RecordingCompletionStatus.INTERRUPTED) return@any false
            return@any true
        }
        if (isFirstCompletedTranscription) {
            // Writing the flag makes the early return above fire on later launches.
            viewModel.settingsRepository.dataStore.edit(SetRecommendFirstTranscriptionConsumed(true))
        }
        viewModel.updateRecommendBannerVisibility()
    }
