/*
 * Runs the startup collectors while the fragment is started, and cancels them when it stops.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun SettingsCollectionLauncher(fragment: SettingsFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        SettingsStartupCollector(fragment)
    }
}
