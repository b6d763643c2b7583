/*
 * Collects recording events only while the view is started, cancelling on stop and restarting on
 * the next start.
 */
package com.belnelix.app.ui.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun MainFragment.observeViewLifecycleOwnerScope() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectRecordingEvents()
    }
}
