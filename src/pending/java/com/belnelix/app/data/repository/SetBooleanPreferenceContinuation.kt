package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * This only returns an edit block. It writes nothing until a preferences edit runs it.
 */
fun SettingsRepository.setAutoTranscribe(enabled: Boolean): suspend MutablePreferences.() -> Unit = {
    set(SettingsRepository.AUTO_TRANSCRIBE, enabled)
}
