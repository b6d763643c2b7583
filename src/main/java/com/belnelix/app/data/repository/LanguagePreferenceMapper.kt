/*
 * Turns each preferences snapshot into one normalized audio-language code and forwards it
 * downstream, using "en" when normalization yields null.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import app.locale.LanguageUtil

/** 读取 AUDIO_LANGUAGE 并规范化语言代码，缺省为 "en"。 */
class LanguagePreferenceMapper(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val v = LanguageUtil.normalizeLanguageCode(value[PreferenceKeys.AUDIO_LANGUAGE]) ?: "en"
        collector.emit(v)
    }
}
