/*
 * Logs the confirmed target's internal product id under the PricingVM tag, then suspends in
 * createCreemCheckout for that same target.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

suspend fun PricingViewModel.proceedWithCreemCheckout(target: PricingCardModel) {
    val str = "Creem 二次确认通过, 继续结算, target=" + target.internalProductId
    AppLogger.info(LogCategory.APP, str, "PricingVM")
    createCreemCheckout(target)
}
