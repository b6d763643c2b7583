/*
 * Refreshes the pricing config and then the product catalog, strictly in sequence; the catalog
 * refresh starts only after the pricing refresh returns.
 */
package com.belnelix.app.ui.settings

internal suspend fun SettingsViewModel.refreshBenefits() {
    userBenefitRepository.refreshPricingConfig()
    productCatalogRepository.refreshCatalog()
}
