/*
 * Maps each emitted Preferences snapshot to its SHARE_ANALYTICS_V2 flag and passes it downstream,
 * using true when the key is unset.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PreferenceFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = downstream.emit(value[PreferenceKeys.SHARE_ANALYTICS_V2] ?: true)
}
