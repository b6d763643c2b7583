/*
 * Suspends while collecting Google purchase requests, handing each one to a
 * GooglePurchaseRequestHandler for this activity.
 */
package com.belnelix.app.ui.payment

suspend fun PricingActivity.observeGooglePurchaseRequests() {
    val value = pricingViewModel.googlePurchaseRequests
    val flowCollector = GooglePurchaseRequestHandler(this)
    value.collect(flowCollector)
}
