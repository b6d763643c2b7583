/*
 * Logs the current and target plans, then emits the request into the view model's Google purchase
 * flow.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.billing.GooglePurchaseRequest
import com.belnelix.app.logging.LogCategory

internal suspend fun emitGooglePurchaseRequest(
    model: PricingViewModel,
    request: GooglePurchaseRequest
) {
    // currentSubscribedProduct may be null, and the log then shows null for the current plan.
    AppLogger.info(
        LogCategory.APP,
        "终身会员确认通过, 继续拉起 Google Billing, currentPlan=${request.currentSubscribedProduct?.internalProductId}, target=${request.targetProduct.internalProductId}",
        "PricingVM"
    )
    model._googlePurchaseRequests.emit(request)
}
