package com.belnelix.app

import androidx.lifecycle.i

class BlockingDialogObserverLauncher(
    private val activity: MainActivity
) {
    suspend fun launch() {
        // Builds a new BlockingDialogCollector each time the block is invoked.
        activity.i(
            block = { BlockingDialogCollector(activity)() }
        )
    }
}
