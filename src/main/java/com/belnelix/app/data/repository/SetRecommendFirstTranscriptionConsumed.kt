/*
 * Stores the given value under the first-transcription-consumed key through a suspend
 * MutablePreferences transform, overwriting any earlier value.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/** 标记推荐第一次转文字已消费 */
class SetRecommendFirstTranscriptionConsumed(private val value: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.RECOMMEND_FIRST_TRANSCRIPTION_CONSUMED] = value
    }
}
