/*
 * Suspending callable that asks the pricing view model to refresh its catalog.
 */
package com.belnelix.app.ui.payment

internal class CatalogRefresher(private val model: PricingViewModel) {
    suspend operator fun invoke() {
        model.refreshCatalog()
    }
}
