/*
 * Collects the billing service's purchaseEvents and hands each event to a
 * PricingBillingEventCollector for the view model.
 */
package com.belnelix.app.ui.payment

class PricingPurchaseEventLauncher(private val viewModel: PricingViewModel) {
    suspend fun launch() {
        viewModel.googleBillingService.purchaseEvents.collect(PricingBillingEventCollector(viewModel))
    }
}
