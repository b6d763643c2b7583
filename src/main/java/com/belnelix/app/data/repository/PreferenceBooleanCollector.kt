/*
 * Maps every preferences snapshot to the TRANSCRIPTION_NOTIFY flag, reading a missing key as
 * false, and forwards it downstream even when unchanged.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * 转写通知偏好映射
 */
class PreferenceBooleanCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[PreferenceKeys.TRANSCRIPTION_NOTIFY] ?: false)
    }
}
