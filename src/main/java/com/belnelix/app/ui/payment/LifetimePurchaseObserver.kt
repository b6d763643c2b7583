/*
 * Suspends while collecting lifetime purchase confirmations, passing each one to a
 * LifetimeConfirmCollector bound to this activity.
 */
package com.belnelix.app.ui.payment

suspend fun PricingActivity.observeLifetimePurchaseConfirmations() {
    val value = pricingViewModel.lifetimePurchaseConfirmations
    val flowCollector = LifetimeConfirmCollector(this)
    value.collect(flowCollector)
}
