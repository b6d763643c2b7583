/*
 * Starts AuthEventCollector each time the activity reaches STARTED and cancels it when the
 * activity drops below STARTED. launch suspends until the lifecycle is destroyed.
 */
package com.belnelix.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class AuthEventObserverLauncher(
    private val activity: MainActivity
) {
    suspend fun launch() {
        activity.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            block = { AuthEventCollector(activity)() }
        )
    }
}
