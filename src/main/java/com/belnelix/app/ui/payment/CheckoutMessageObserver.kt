/*
 * Suspends while collecting the view model's checkout messages, handing each one to a
 * SettlementNoticeCollector bound to this activity.
 */
package com.belnelix.app.ui.payment

suspend fun PricingActivity.observeCheckoutMessages() {
    val value = pricingViewModel.checkoutMessages
    val flowCollector = SettlementNoticeCollector(this)
    value.collect(flowCollector)
}
