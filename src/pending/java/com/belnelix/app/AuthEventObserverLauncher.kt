package com.belnelix.app

import androidx.lifecycle.i

class AuthEventObserverLauncher(
    private val activity: MainActivity
) {
    suspend fun launch() {
        // A fresh AuthEventCollector is built each time the block runs.
        activity.i(
            block = { AuthEventCollector(activity)() }
        )
    }
}
