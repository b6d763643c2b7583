/*
 * Suspending wrapper that calls the view model's refreshCatalog directly.
 */
package com.belnelix.app.ui.payment

internal suspend fun PricingViewModel.runRefreshCatalog() {
    refreshCatalog()
}
