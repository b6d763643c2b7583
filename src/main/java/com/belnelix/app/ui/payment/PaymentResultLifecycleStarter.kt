package com.belnelix.app.ui.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class PaymentResultLifecycleStarter(private val activity: PaymentResultActivity) {
    /**
     * Suspends the caller until the wrapped collection block returns.
     */
    suspend fun start() {
        // Runs the UI state collection bound to the activity's lifecycle
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            PaymentResultLifecycleLauncher(activity).launch()
        }
    }
}
