/*
 * Marks onboarding as finished inside a DataStore edit block. The demo, completion-tracked and
 * home-card flags are set to true, and the detail stage is stored as COMPLETED's name. The
 * per-demo recording id and stage start time are then dropped.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import com.belnelix.app.data.repository.OnboardingRepository.Companion.COMPLETION_TRACKED_KEY
import com.belnelix.app.data.repository.OnboardingRepository.Companion.DEMO_RECORDING_ID_KEY
import com.belnelix.app.data.repository.OnboardingRepository.Companion.DETAIL_STAGE_KEY
import com.belnelix.app.data.repository.OnboardingRepository.Companion.HAS_GENERATED_DEMO_KEY
import com.belnelix.app.data.repository.OnboardingRepository.Companion.HOME_CARD_CLICKED_KEY
import com.belnelix.app.data.repository.OnboardingRepository.Companion.STAGE_STARTED_AT_KEY

internal fun MutablePreferences.markOnboardingCompleted() {
    this[HAS_GENERATED_DEMO_KEY] = true
    this[DETAIL_STAGE_KEY] = TranscriptionSummaryStatus.COMPLETED.name
    this[COMPLETION_TRACKED_KEY] = true
    this[HOME_CARD_CLICKED_KEY] = true
    // Removing these keys leaves them absent rather than zeroed, so later reads get whatever
    // default the reader supplies.
    remove(DEMO_RECORDING_ID_KEY)
    remove(STAGE_STARTED_AT_KEY)
}
