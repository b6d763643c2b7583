/*
 * Sets the completion-tracked key to true in one atomic DataStore edit, so repeated calls leave
 * the same state.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.edit

/**
 * 提示已完成
 */
internal suspend fun OnboardingRepository.markCompletionTracked() {
    dataStore.edit { prefs ->
        prefs[OnboardingRepository.COMPLETION_TRACKED_KEY] = true
    }
}
