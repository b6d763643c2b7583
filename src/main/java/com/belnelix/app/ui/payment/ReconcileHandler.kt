package com.belnelix.app.ui.payment

import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CreemStatusResponse
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.core.LocalizedStrings

/**
 * Collects polled Creem status results and writes the resulting UI state. Inactive results other
 * than canceled or refunded leave the state unchanged.
 */
class ReconcileHandler(val viewModel: PaymentResultViewModel) : FlowCollector<CreemStatusResponse> {
    override suspend fun emit(value: CreemStatusResponse) {
        if (!value.active) {
            // Only cancellations and refunds end in a failure state; other inactive statuses are ignored.
            if (value.status == "canceled" || value.status == "refunded") {
                viewModel._uiState.value = PaymentResultViewModel.UiState.Failed(LocalizedStrings.getString(viewModel.context, R.string.payment_canceled_or_refunded))
            }
            return
        }
        // The pending checkout is cleared and the purchase tracked before Success is set.
        // Observers of the UI state therefore see Success only after both have run.
        viewModel.creemRepository.paymentPreferences.clearPendingCheckout()
        viewModel.userBenefitRepository.refreshPricingConfig()
        // The plan bought is read from the usage, so it is fetched before the plan lookups below.
        viewModel.userBenefitRepository.refreshUsageData()
        val planType = viewModel.resolveCurrentPlanType()
        viewModel.analyticsTracker.trackPurchase(planType, viewModel.resolvePlanPrice(planType), viewModel.resolvePlanCurrency(planType))
        viewModel._uiState.value = PaymentResultViewModel.UiState.Success(viewModel.resolvePlanName())
    }
}
