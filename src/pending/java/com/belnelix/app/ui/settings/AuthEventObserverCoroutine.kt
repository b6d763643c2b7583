package com.belnelix.app.ui.settings

/**
 * The events collection is started from inside the block given to w0_2.i.
 */
suspend fun authEventObserverCoroutine(fragment: SettingsFragment) {
    androidx.lifecycle.w0_2.i(fragment) {
        authEventCollector(fragment)
    }
}
