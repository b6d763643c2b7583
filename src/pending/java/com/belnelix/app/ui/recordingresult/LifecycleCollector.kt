/*
 * Collects LoginStateObserver only while the fragment's view is at least STARTED;
 * repeatOnLifecycle cancels it on stop and starts it again on restart.
 */
package com.belnelix.app.ui.recordingresult

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class LifecycleCollector(
    private val fragment: RecordingResultFragment
) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            LoginStateObserver(fragment).collect(this)
        }
    }
}
