package com.belnelix.app.ui.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * The events collection is started from inside the block given to repeatOnLifecycle.
 */
suspend fun authEventObserverCoroutine(fragment: SettingsFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        authEventCollector(fragment)
    }
}
