/*
 * Forwards each Google purchase request received from a flow to the activity's Google billing
 * service. Before that, it logs the target's internal and provider product ids, base plan, product
 * type, change type and current subscription.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.data.billing.GooglePurchaseRequest
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

class GooglePurchaseRequestHandler(val activity: PricingActivity) : FlowCollector<GooglePurchaseRequest> {
    override suspend fun emit(value: GooglePurchaseRequest) {
        val targetProduct = value.targetProduct
        val internalProductId = targetProduct.internalProductId
        val providerProductId = targetProduct.providerProductId
        val basePlanId = targetProduct.basePlanId
        val productType = targetProduct.productType
        val changeType = value.changeType
        val currentSubscribedProduct = value.currentSubscribedProduct
        // The safe call writes null into the log when the request has no current subscribed
        // product.
        val str = "收到 Google 购买请求, internalProductId=" + internalProductId + ", providerProductId=" + providerProductId + ", basePlanId=" + basePlanId + ", productType=" + productType + ", changeType=" + changeType + ", currentProduct=" + currentSubscribedProduct?.internalProductId
        AppLogger.info(LogCategory.APP, str, "PricingActivity")
        // The activity is passed as the launching context together with the whole request, not
        // just the target product.
        activity.googleBillingService.launchPurchase(activity, value)
    }
}
