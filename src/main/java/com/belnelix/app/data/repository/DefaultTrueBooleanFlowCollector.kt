/*
 * Wraps a downstream collector and turns each emitted preferences snapshot into the ASK_ON_IMPORT
 * flag, with true when the key is unset.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DefaultTrueBooleanFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[PreferenceKeys.ASK_ON_IMPORT] ?: true)
    }
}
