/*
 * Collects screen state only while the view is at least STARTED, restarting collection whenever it
 * returns there.
 */
package com.belnelix.app.ui.recordingresult

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun RecordingResultFragment.observeScreenState() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectScreenState()
    }
}
