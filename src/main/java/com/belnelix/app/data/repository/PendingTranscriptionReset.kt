/*
 * Records the demo recording by id and restarts onboarding at WAITING_TRANSCRIPTION. It clears the
 * home-card flag and completion tracking, and sets the stage start time to zero.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class PendingTranscriptionReset(private val recordingId: Long) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[OnboardingRepository.HAS_GENERATED_DEMO_KEY] = true
        prefs[OnboardingRepository.DEMO_RECORDING_ID_KEY] = recordingId
        prefs[OnboardingRepository.HOME_CARD_CLICKED_KEY] = false
        prefs[OnboardingRepository.DETAIL_STAGE_KEY] = "WAITING_TRANSCRIPTION"
        prefs[OnboardingRepository.STAGE_STARTED_AT_KEY] = 0L
        prefs[OnboardingRepository.COMPLETION_TRACKED_KEY] = false
    }
}
