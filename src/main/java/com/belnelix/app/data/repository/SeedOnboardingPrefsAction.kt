/*
 * Marks a demo as generated and, in the same edit, removes the demo recording id, the home card
 * click flag, the detail stage and the stage start time.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class SeedOnboardingPrefsAction {
    operator fun invoke(prefs: MutablePreferences) {
        prefs[OnboardingRepository.HAS_GENERATED_DEMO_KEY] = true
        // 清理可能从上一轮残留的占位引用
        prefs.remove(OnboardingRepository.DEMO_RECORDING_ID_KEY)
        prefs.remove(OnboardingRepository.HOME_CARD_CLICKED_KEY)
        prefs.remove(OnboardingRepository.DETAIL_STAGE_KEY)
        prefs.remove(OnboardingRepository.STAGE_STARTED_AT_KEY)
    }
}
