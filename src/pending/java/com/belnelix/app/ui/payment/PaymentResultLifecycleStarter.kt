package com.belnelix.app.ui.payment

class PaymentResultLifecycleStarter(private val activity: PaymentResultActivity) {
    /**
     * Suspends the caller until the wrapped collection block returns.
     */
    suspend fun start() {
        // Runs the UI state collection bound to the activity's lifecycle
        androidx.lifecycle.w0_2.i(activity) {
            PaymentResultLifecycleLauncher(activity).launch()
        }
    }
}
