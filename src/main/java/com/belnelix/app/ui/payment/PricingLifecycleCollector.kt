package com.belnelix.app.ui.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs the restore-state collection bound to the activity's lifecycle.
 */
internal class PricingLifecycleCollector(private val activity: PricingActivity) {
    suspend operator fun invoke() {
        // Cancels the collection on stop, restarts it on each start, and returns only once
        // destroyed.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.collectRestoreState()
        }
    }
}
