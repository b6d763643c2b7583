/*
 * Sets the home-card-clicked flag on the MutablePreferences handed in by the caller's edit block.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

class OnboardingFlagSetter {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[OnboardingRepository.HOME_CARD_CLICKED_KEY] = true
    }
}
