/*
 * Reacts to Google billing purchase events for the pricing view model, logging each one first. A
 * completed purchase is reported to analytics and then triggers a pricing config refresh and a
 * catalog refresh. A cancelled or failed purchase only clears the pending analytics product, and a
 * failure also emits its message as checkout feedback.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.data.billing.GoogleBillingEvent
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

class PricingBillingEventCollector(private val viewModel: PricingViewModel) : FlowCollector<GoogleBillingEvent> {
    override suspend fun emit(value: GoogleBillingEvent) {
        handlePurchaseEvent(value)
    }

    suspend fun handlePurchaseEvent(event: GoogleBillingEvent) {
        AppLogger.info(LogCategory.APP, "收到 Google 购买事件: $event", "PricingVM")
        when (event) {
            GoogleBillingEvent.PurchaseCompleted -> {
                // The price is held in micros, so 4_990_000 is reported as 4.99; with no pending
                // product, all three arguments are null.
                viewModel.analyticsTracker.trackPurchase(
                    viewModel.pendingPurchaseAnalyticsProduct?.planType,
                    viewModel.pendingPurchaseAnalyticsProduct?.displayPriceAmountMicros?.let { it.toDouble() / 1_000_000.0 },
                    viewModel.pendingPurchaseAnalyticsProduct?.displayCurrency
                )
                // Cleared after tracking so that a later completion cannot report this product
                // again.
                viewModel.pendingPurchaseAnalyticsProduct = null
                viewModel.userBenefitRepository.refreshPricingConfig()
                viewModel.refreshCatalog()
            }
            GoogleBillingEvent.PurchaseCancelled -> {
                viewModel.pendingPurchaseAnalyticsProduct = null
            }
            is GoogleBillingEvent.PurchaseFailed -> {
                viewModel.pendingPurchaseAnalyticsProduct = null
                viewModel._checkoutErrors.emit(PricingViewModel.CheckoutFeedback(event.message))
            }
        }
    }
}
