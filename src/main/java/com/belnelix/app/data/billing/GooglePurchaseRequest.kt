package com.belnelix.app.data.billing

/**
 * Google Play 购买请求。
 *
 * @property targetProduct 用户选择的目标商品
 * @property currentSubscribedProduct 当前已有订阅（无订阅时为 null → 纯购买流程）
 * @property changeType 变更类型
 */
data class GooglePurchaseRequest(
    val targetProduct: GoogleBillingProduct,
    val currentSubscribedProduct: GoogleBillingProduct? = null,
    val changeType: GoogleSubscriptionChangeType = GoogleSubscriptionChangeType.DIRECT_PURCHASE
)
