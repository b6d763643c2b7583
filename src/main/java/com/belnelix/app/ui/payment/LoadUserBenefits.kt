/*
 * Asks the benefit repository to refresh the pricing configuration.
 */
package com.belnelix.app.ui.payment

internal suspend fun PricingViewModel.loadUserBenefits() {
    userBenefitRepository.refreshPricingConfig()
}
