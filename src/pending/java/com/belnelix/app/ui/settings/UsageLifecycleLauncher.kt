/*
 * Collects usage state only while the view lifecycle is at least STARTED. Collection is cancelled
 * when the lifecycle drops below STARTED and restarted each time it returns.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun TranscriptionSettingsFragment.launchUsageCollection() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectUsageState()
    }
}
