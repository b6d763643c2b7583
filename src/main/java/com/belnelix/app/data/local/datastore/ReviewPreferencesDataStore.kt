package com.belnelix.app.data.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * Manages in-app review prompt state via DataStore
 */
@Singleton
class ReviewPreferencesDataStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private val KEY_LAST_SHOWN_TIMESTAMP = longPreferencesKey("review_last_shown_timestamp")
        private val KEY_SHOWN_COUNT = intPreferencesKey("review_shown_count")
        private val KEY_DISLIKED = booleanPreferencesKey("review_disliked")

        private const val MIN_INTERVAL_DAYS = 15L
        private const val MAX_SHOWN_COUNT_PER_YEAR = 3
        /**
         * Long literal keeps the product in Long: 365 days is 31,536,000,000 ms, which would
         * overflow Int.
         */
        private const val COUNT_RESET_WINDOW_MS = 365L * 24 * 60 * 60 * 1000
    }

    private val Context.reviewDataStore: DataStore<Preferences> by preferencesDataStore(name = "in_app_review_preferences")

    /**
     * Check if the review prompt should be shown.
     * Conditions:
     * 1. The user has not disliked the review prompt.
     * 2. At least MIN_INTERVAL_DAYS since the last display.
     * 3. The display count is below MAX_SHOWN_COUNT_PER_YEAR, unless more than a year has passed since the last display.
     */
    suspend fun canShowReview(): Boolean {
        val prefs = context.reviewDataStore.data.first()
        val disliked = prefs[KEY_DISLIKED] ?: false
        if (disliked) return false

        // A prompt never shown reads as 0, so elapsed is the whole epoch time and both time checks
        // pass.
        val lastShown = prefs[KEY_LAST_SHOWN_TIMESTAMP] ?: 0L
        val now = System.currentTimeMillis()
        val elapsed = now - lastShown
        // MIN_INTERVAL_DAYS is Long, so this stays Long: 15 days is 1,296,000,000 ms.
        if (elapsed < MIN_INTERVAL_DAYS * 24 * 60 * 60 * 1000) return false

        val count = prefs[KEY_SHOWN_COUNT] ?: 0
        // After more than a year the stored count is ignored. recordShown resets the count at the
        // same threshold, so the two must change together.
        if (elapsed > COUNT_RESET_WINDOW_MS) {
            return true
        }
        return count < MAX_SHOWN_COUNT_PER_YEAR
    }

    /**
     * Record that the user disliked the review prompt
     */
    suspend fun recordDisliked() {
        context.reviewDataStore.edit {
            it[KEY_DISLIKED] = true
        }
    }

    /**
     * Record that the review prompt has been shown.
     */
    suspend fun recordShown() {
        // The read of the old values and the write of the new ones run inside one edit
        // transaction, so concurrent calls do not lose an increment.
        context.reviewDataStore.edit {
            val now = System.currentTimeMillis()
            val lastShown = it[KEY_LAST_SHOWN_TIMESTAMP] ?: 0L
            val count = it[KEY_SHOWN_COUNT] ?: 0

            // If more than one year has passed since the last ask, reset the count.
            val newCount = if (now - lastShown > COUNT_RESET_WINDOW_MS) {
                1
            } else {
                count + 1
            }

            it[KEY_LAST_SHOWN_TIMESTAMP] = now
            it[KEY_SHOWN_COUNT] = newCount
        }
    }
}
