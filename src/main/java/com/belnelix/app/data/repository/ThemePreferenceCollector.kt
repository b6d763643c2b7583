/*
 * Turns each preferences snapshot into an AppLanguage read from the interface-language key and
 * forwards it downstream.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class ThemePreferenceCollector(
    private val downstream: FlowCollector<AppLanguage>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val code = value[PreferenceKeys.INTERFACE_LANGUAGE] ?: AppLanguage.SYSTEM.code
        // An unset key or a code matching no entry in AppLanguage.all both resolve to SYSTEM.
        val language = AppLanguage.all.firstOrNull { it.code == code } ?: AppLanguage.SYSTEM
        downstream.emit(language)
    }
}
