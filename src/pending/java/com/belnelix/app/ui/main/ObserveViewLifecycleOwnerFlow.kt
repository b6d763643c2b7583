/*
 * Collects transcription states only while the view is started, restarting collection whenever it
 * starts again.
 */
package com.belnelix.app.ui.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun MainFragment.observeViewLifecycleOwnerFlow() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectTranscriptionStateFlow()
    }
}
