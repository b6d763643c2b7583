/*
 * Restarts BlockingDialogCollector whenever the activity enters STARTED and cancels it below
 * STARTED. launch returns only once the lifecycle is destroyed.
 */
package com.belnelix.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class BlockingDialogObserverLauncher(
    private val activity: MainActivity
) {
    suspend fun launch() {
        activity.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            block = { BlockingDialogCollector(activity)() }
        )
    }
}
