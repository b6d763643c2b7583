package com.belnelix.app.ui.payment

class PricingCheckoutErrorLauncher(private val activity: PricingActivity) {
    suspend fun launch() {
        // Every error emitted while this runs is shown by the collector.
        activity.pricingViewModel.checkoutErrors.collect(PricingCheckoutErrorCollector(activity))
    }
}
