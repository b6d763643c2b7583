/*
 * Collects the pricing view model's actionButtonState and hands each value to a
 * PricingStateCollector2 for the activity.
 */
package com.belnelix.app.ui.payment

class PricingActionButtonLauncher(private val activity: PricingActivity) {
    suspend fun launch() {
        activity.pricingViewModel.actionButtonState.collect(PricingStateCollector2(activity))
    }
}
