/*
 * Collects the shared-media state into the event collector's import branch while the view is
 * started, pausing when stopped and resuming on return.
 */
package com.belnelix.app.ui.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class ExternalShareLauncher(
    private val fragment: MainFragment,
) {
    suspend fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.mainStateHolder.state.collect(MainFragmentEventCollector(fragment, kind = 0))
        }
    }
}
