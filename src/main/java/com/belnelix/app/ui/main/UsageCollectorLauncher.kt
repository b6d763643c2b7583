/*
 * Keeps a UsageStateCollector running only while the fragment's view is at least STARTED, starting
 * a fresh one on each start and cancelling it on stop.
 */
package com.belnelix.app.ui.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs [UsageStateCollector] repeatedly along the fragment's view lifecycle.
 */
class UsageCollectorLauncher(private val fragment: MainFragment) {
    suspend fun run() {
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            UsageStateCollector(fragment).run()
        }
    }
}
