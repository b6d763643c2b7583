/*
 * Adapts a Preferences flow into a Boolean flow by reducing each emitted snapshot to one flag and
 * forwarding it downstream.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** TRANSLATION_ENABLED 偏好值映射，缺省为 false。 */
class BooleanPreferenceMapper(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = value[PreferenceKeys.TRANSLATION_ENABLED] ?: false
        collector.emit(v)
    }
}
