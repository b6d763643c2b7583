/*
 * Runs SearchJumpObserverTask on the fragment's view lifecycle: it starts each time the view
 * reaches STARTED and is cancelled when the view drops below STARTED.
 */
package com.belnelix.app.ui.recordingresult

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs [SearchJumpObserverTask] bound to the fragment's view lifecycle owner.
 */
class ObservePendingSearchJumpTask(
    private val fragment: RecordingResultFragment,
) {
    suspend fun run() {
        val viewLifecycleOwner =  fragment.viewLifecycleOwner
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { SearchJumpObserverTask(fragment).run() }
    }
}
