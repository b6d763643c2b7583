package com.belnelix.app.ui.recordingresult

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Collects the UI state while the view lifecycle is started.
 */
internal suspend fun RecordingResultFragment.collectUiState() {
    // Collection is cancelled whenever the view drops below STARTED, and restarts each time it
    // returns there.
    getViewLifecycleOwner().repeatOnLifecycle(Lifecycle.State.STARTED) { observeUiState() }
}
