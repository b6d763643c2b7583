package com.belnelix.app.data.billing

/**
 * Google Play Billing 层使用的最小产品描述。
 *
 * @property internalProductId 应用内部的产品 ID
 * @property providerProductId Google Play 中配置的 productId
 * @property basePlanId 可选的 basePlanId
 * @property productType 产品类型，区分 subs 与 inapp
 */
data class GoogleBillingProduct(
    val internalProductId: String,
    val providerProductId: String,
    val basePlanId: String? = null,
    val productType: GoogleBillingProductType
)
