/*
 * Collects the pricing view model's checkoutState and hands each state to a
 * PricingCheckoutStateCollector for the activity.
 */
package com.belnelix.app.ui.payment

class PricingCheckoutStateLauncher(private val activity: PricingActivity) {
    suspend fun launch() {
        activity.pricingViewModel.checkoutState.collect(PricingCheckoutStateCollector(activity))
    }
}
