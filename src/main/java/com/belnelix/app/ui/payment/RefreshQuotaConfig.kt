/*
 * Suspending wrapper that calls the view model's refreshQuotaConfig directly.
 */
package com.belnelix.app.ui.payment

internal suspend fun PricingViewModel.runRefreshQuotaConfig() {
    refreshQuotaConfig()
}
