package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

/**
 * Increments the stored counter and writes the new count into [newValue].
 */
internal class IncrementCounterSuspendLambda(
    private val newValue: Ref.IntRef,
) {
    /**
     * A missing key counts as 0, so the first call stores and reports 1.
     */
    suspend fun invoke(prefs: MutablePreferences) {
        val current = prefs[PreferenceKeys.RECOMMEND_LAUNCH_COUNT] ?: 0
        val next = current + 1
        newValue.element = next
        prefs[PreferenceKeys.RECOMMEND_LAUNCH_COUNT] = next
    }
}
