/*
 * Maps each Preferences snapshot to the stored translation target language and forwards it,
 * falling back to "en" when the key is absent.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LanguagePreferenceCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(
            value[PreferenceKeys.TRANSLATION_TARGET_LANGUAGE] ?: "en"
        )
    }
}
