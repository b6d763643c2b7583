/*
 * Turns the chosen pricing card and the current subscription card into a Google purchase request
 * and picks its change type. A lifetime target is decided first, then a missing or NONE
 * subscription; otherwise plan levels from ProductCatalog choose upgrade or downgrade.
 */
package com.belnelix.app.data.billing

import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.domain.benefit.ProductCatalog
import com.belnelix.app.domain.benefit.SubscriptionStatus

/**
 * 根据当前订阅状态和目标商品自动构建购买请求。
 *
 * 判定逻辑：
 * - 目标为终身 → LIFETIME_PURCHASE（内购）
 * - 无激活订阅 → DIRECT_PURCHASE（纯购买流程）
 * - 目标层级 > 当前层级 → UPGRADE
 * - 目标层级 < 当前层级 → DOWNGRADE
 * - 其余情况 → DIRECT_PURCHASE
 */
fun buildGooglePurchaseRequest(
    targetProduct: PricingCardModel,
    currentSubscribedProduct: PricingCardModel?
): GooglePurchaseRequest? {
    // A target with a null or blank provider ID yields no request at all, so callers must handle
    // null.
    val target = targetProduct.toGoogleBillingProduct() ?: return null

    val purchaseChangeType = when {
        // Checked before any subscription state, so buying lifetime while subscribed is always
        // LIFETIME_PURCHASE.
        target.productType == GoogleBillingProductType.INAPP ->
            GoogleSubscriptionChangeType.LIFETIME_PURCHASE
        currentSubscribedProduct == null ->
            GoogleSubscriptionChangeType.DIRECT_PURCHASE
        // A current card whose status is NONE counts as having no subscription.
        currentSubscribedProduct.subscriptionStatus == SubscriptionStatus.NONE ->
            GoogleSubscriptionChangeType.DIRECT_PURCHASE
        else -> {
            val currentLevel = ProductCatalog.productsByKey[currentSubscribedProduct.planType]?.level
            val targetLevel = ProductCatalog.productsByKey[targetProduct.planType]?.level
            when {
                // For example, current level 1 and target level 2 give UPGRADE; equal levels or a
                // plan missing from productsByKey fall through to DIRECT_PURCHASE.
                currentLevel != null && targetLevel != null && targetLevel > currentLevel ->
                    GoogleSubscriptionChangeType.UPGRADE
                currentLevel != null && targetLevel != null && targetLevel < currentLevel ->
                    GoogleSubscriptionChangeType.DOWNGRADE
                else ->
                    GoogleSubscriptionChangeType.DIRECT_PURCHASE
            }
        }
    }

    // The current card is mapped here even for lifetime or direct purchases, and becomes null if
    // its provider ID is blank.
    return GooglePurchaseRequest(
        targetProduct = target,
        currentSubscribedProduct = currentSubscribedProduct?.toGoogleBillingProduct(),
        changeType = purchaseChangeType
    )
}
