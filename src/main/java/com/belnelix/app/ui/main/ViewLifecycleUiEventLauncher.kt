/*
 * Runs UiEventCollector only while the fragment's view is at least STARTED; collection is
 * cancelled on stop and started afresh on each restart.
 */
package com.belnelix.app.ui.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * viewLifecycleOwner 上で UiEventCollector を実行する
 */
class ViewLifecycleUiEventLauncher(
    private val fragment: MainFragment
) {
    suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            UiEventCollector(fragment)()
        }
    }
}
