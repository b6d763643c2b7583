/*
 * Forwards fragment UI events to DismissEffect.handle while its view is STARTED; collectLatest
 * cancels an unfinished handler when a newer event arrives.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

private class GeneralSettingsObserver(private val fragment: GeneralSettingsFragment) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.uiEvent.collectLatest { DismissEffect.handle(fragment, it) }
        }
    }
}
