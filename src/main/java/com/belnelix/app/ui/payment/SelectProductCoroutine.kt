/*
 * Gates product selection on an active user. It reads one value from the user DAO's active-user
 * flow, then either stores the product and shows a choice dialog, or logs a trace and forwards the
 * product id to the view model.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.ui.dialog.ChoiceDialog
import kotlinx.coroutines.flow.first
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/** 挂起的登录检查协程：未登录时弹出登录框，已登录时选择商品。*/
internal suspend fun SelectProductCoroutine(activity: PricingActivity, selected: PricingCardModel) {
    // first() suspends until the flow emits once and uses only that single snapshot.
    val activeUser = activity.purchaseRepository.userDao.getActiveUser().first()
    if (activeUser == null) {
        AppLogger.info(
            LogCategory.APP,
            "支付前发现未登录, 弹出登录框, product=${selected.internalProductId}",
            "PricingActivity"
        )
        activity.pendingProductId = selected.internalProductId
        // A new dialog is made only when none is stored or the stored one is not showing, so
        // repeated taps do not stack dialogs.
        if (activity.loadingDialog == null || activity.loadingDialog?.isShowing != true) {
            // Menu actions 1 and 2 become the dialog's two choices.
            val dialog = ChoiceDialog(activity, PricingMenuAction(activity, 1), PricingMenuAction(activity, 2))
            activity.loadingDialog = dialog
            dialog.show()
        }
    } else {
        AppLogger.info(
            LogCategory.APP,
            "支付前登录检查通过, userId=${activeUser.id}, product=${selected.internalProductId}",
            "PricingActivity"
        )
        val userId = activeUser.id
        val productId = selected.internalProductId
        PricingActivity.logObfuscatedAccountTrace(activity, "pre_select_product", userId, productId)
        activity.pricingViewModel.selectProduct(selected.internalProductId)
    }
}
