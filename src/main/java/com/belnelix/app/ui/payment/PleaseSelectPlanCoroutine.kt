/*
 * Emits one localized please-select-a-plan message into the view model's checkout error flow,
 * looking the text up through the model's context.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.direct.R
import com.belnelix.app.core.LocalizedStrings

/** 未选择套餐时发出结账错误提示。*/
internal suspend fun PleaseSelectPlanCoroutine(model: PricingViewModel) {
    model._checkoutErrors.emit(
        PricingViewModel.CheckoutFeedback(LocalizedStrings.getString(model.context, R.string.pricing_please_select_plan))
    )
}
