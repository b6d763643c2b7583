/*
 * Resumes a pending purchase: it logs a resume trace with the active user's id and the product,
 * then selects that product.
 */
package com.belnelix.app.ui.payment

import kotlinx.coroutines.flow.first

internal class ResumePendingPurchase(
    private val activity: PricingActivity,
    private val pendingProductId: String,
) {
    suspend operator fun invoke() {
        // Takes only the first emission; with no active user, userId is null and the trace still
        // runs.
        val userId = activity.purchaseRepository.userDao.getActiveUser().first()?.id
        PricingActivity.logObfuscatedAccountTrace(
            activity,
            "resume_pending_purchase",
            userId = userId,
            productId = pendingProductId,
        )
        activity.pricingViewModel.selectProduct(pendingProductId)
    }
}
