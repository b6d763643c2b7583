/*
 * Suspends while collecting the Creem purchase confirmations, passing each one to a
 * PurchaseConfirmCollector for this activity.
 */
package com.belnelix.app.ui.payment

suspend fun PricingActivity.observeCreemPurchaseConfirmations() {
    val value = pricingViewModel.creemPurchaseConfirmations
    val flowCollector = PurchaseConfirmCollector(this)
    value.collect(flowCollector)
}
