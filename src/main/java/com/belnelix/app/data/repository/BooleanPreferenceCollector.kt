/*
 * Adapts a stream of DataStore Preferences into a Boolean stream by reading the auto-summarize
 * flag from each snapshot.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BooleanPreferenceCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key maps to false, so each snapshot still produces one emitted value.
        val cloudAutoSummarize = value[PreferenceKeys.AUTO_SUMMARIZE_ENABLED] ?: false
        downstream.emit(cloudAutoSummarize)
    }
}
