/*
 * Writes the stage's name string and its start time together within the caller's preferences edit,
 * so both keys change as one update.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class StageStartWriter(
    private val stage: TranscriptionSummaryStatus,
    private val startedAt: Long
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[OnboardingRepository.DETAIL_STAGE_KEY] = stage.name
        prefs[OnboardingRepository.STAGE_STARTED_AT_KEY] = startedAt
    }
}
