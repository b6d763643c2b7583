/*
 * Removes six onboarding keys from the mutable preferences it is given, in place; it does not
 * persist anything itself, so changes last only if the caller's edit commits.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * 从偏好设置中移除引导流程相关的键。
 */
class ResetSettingsKeysAction {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs.remove(OnboardingRepository.HAS_GENERATED_DEMO_KEY)
        prefs.remove(OnboardingRepository.DEMO_RECORDING_ID_KEY)
        prefs.remove(OnboardingRepository.HOME_CARD_CLICKED_KEY)
        prefs.remove(OnboardingRepository.DETAIL_STAGE_KEY)
        prefs.remove(OnboardingRepository.STAGE_STARTED_AT_KEY)
        prefs.remove(OnboardingRepository.COMPLETION_TRACKED_KEY)
    }
}
