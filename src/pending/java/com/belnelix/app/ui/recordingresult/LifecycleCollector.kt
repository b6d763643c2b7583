package com.belnelix.app.ui.recordingresult

import androidx.lifecycle.w0_2

class LifecycleCollector(
    private val fragment: RecordingResultFragment
) {
    suspend fun collect() {
        // The view lifecycle owner, not the fragment itself, is passed as the scope owner, and
        // each run of the block builds a new LoginStateObserver.
        w0_2.i(fragment.viewLifecycleOwner) {
            LoginStateObserver(fragment).collect(this)
        }
    }
}
