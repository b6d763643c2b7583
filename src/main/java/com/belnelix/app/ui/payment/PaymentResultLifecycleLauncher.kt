/*
 * Collects the view model's uiState and hands each emitted state to a PaymentResultStateCollector
 * for the activity.
 */
package com.belnelix.app.ui.payment

class PaymentResultLifecycleLauncher(private val activity: PaymentResultActivity) {
    suspend fun launch() {
        activity.viewModelLazy.value.uiState.collect(PaymentResultStateCollector(activity))
    }
}
