/*
 * Builds the pricing state. Five flows are merged by PricingStateCombiner, and the result is
 * paired with the quota load state into a PricingState that PricingStateCollector receives.
 * Nothing is emitted until every source has emitted once, and after that any change rebuilds the
 * state.
 */
package com.belnelix.app.ui.payment

import kotlinx.coroutines.flow.combine

class PricingCombinedStateLoader(private val viewModel: PricingViewModel) {
    suspend fun load() {
        combine(
            viewModel.userBenefitRepository.usageFlow,
            viewModel.productCatalogRepository.catalogFlow,
            viewModel.userBenefitRepository.pricingConfigFlow,
            viewModel._selectedProduct,
            viewModel._googlePrices,
            PricingStateCombiner()
        ).combine(viewModel._quotaLoadState) { derived, loadState ->
            PricingViewModel.PricingState(
                derived.usageState,
                derived.snapshot,
                derived.pricingConfig,
                derived.prices,
                loadState
            )
        }.collect(PricingStateCollector(viewModel))
    }
}
