/*
 * Adapts a Preferences flow into a TranscriptionMethod flow. Each preferences snapshot is mapped
 * and forwarded downstream, and LOCAL is used when the key is missing or matches no entry.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * 从 [Preferences] 中读取转写方式并映射为 [TranscriptionMethod]；未设置或无法识别时回退为 LOCAL。
 */
class ModeMappingCollector(
    private val downstream: FlowCollector<TranscriptionMethod>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val rawMode = value[PreferenceKeys.TRANSCRIPTION_METHOD] ?: TranscriptionMethod.LOCAL.value
        val mode = TranscriptionMethod.entries.firstOrNull { it.value == rawMode } ?: TranscriptionMethod.LOCAL
        downstream.emit(mode)
    }
}
