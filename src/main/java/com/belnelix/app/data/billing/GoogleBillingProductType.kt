package com.belnelix.app.data.billing

/**
 * 产品类型枚举，标识使用 Google Play Billing 哪条 API 路径。
 *
 * - SUBS  — 周期性订阅
 * - INAPP — 一次性内购（终身套餐）
 */
enum class GoogleBillingProductType {
    /**
     * Any internal ID other than the lifetime one maps here, so this is the default.
     */
    SUBS,
    INAPP
}
