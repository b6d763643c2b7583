/*
 * Collects transcription state only while the view lifecycle is at least STARTED. Collection is
 * cancelled when the lifecycle drops below STARTED and restarted each time it returns.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun TranscriptionSettingsFragment.launchTranscriptionCollection() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectTranscriptionState()
    }
}
