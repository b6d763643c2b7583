package com.belnelix.app.data.billing

/**
 * 订阅变更类型。
 */
enum class GoogleSubscriptionChangeType {
    /** 首次购买或无激活订阅 */
    DIRECT_PURCHASE,

    /** 升级 */
    UPGRADE,

    /** 降级 */
    DOWNGRADE,

    /** 终身版内购 */
    LIFETIME_PURCHASE
}
