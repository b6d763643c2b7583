package com.belnelix.app.data.billing

import com.belnelix.app.domain.benefit.CatalogProduct
import com.belnelix.app.domain.benefit.GoogleOfferKey
import com.belnelix.app.domain.benefit.PricingCardModel

/**
 * 由 providerProductId + basePlanId 构成的优惠标识。
 */
fun GoogleBillingProduct.offerKey(): GoogleOfferKey =
    GoogleOfferKey(providerProductId, basePlanId)

/**
 * 将 CatalogProduct 映射为 Google Billing 可用的产品描述。
 *
 * 当 providerProductId 为空或空白时返回 null。
 */
fun CatalogProduct.toGoogleBillingProduct(): GoogleBillingProduct? =
    providerProductId
        ?.takeIf(String::isNotBlank)
        ?.let { providerId ->
            GoogleBillingProduct(
                internalProductId = internalProductId,
                providerProductId = providerId,
                basePlanId = basePlanId,
                productType = internalProductId.toGoogleBillingProductType()
            )
        }

/**
 * 将价格卡片映射为 Google Billing 产品描述。
 *
 * 与 CatalogProduct.toGoogleBillingProduct() 逻辑一致。
 */
fun PricingCardModel.toGoogleBillingProduct(): GoogleBillingProduct? =
    providerProductId
        ?.takeIf(String::isNotBlank)
        ?.let { providerId ->
            GoogleBillingProduct(
                internalProductId = internalProductId,
                providerProductId = providerId,
                basePlanId = basePlanId,
                productType = internalProductId.toGoogleBillingProductType()
            )
        }

/**
 * 从内部产品 ID 推断 Google Billing 产品类型。
 *
 * 规则：
 * - com.belnelix.lifetime → INAPP（一次性购买）
 * - 其余所有 ID       → SUBS（订阅）
 */
private fun String.toGoogleBillingProductType(): GoogleBillingProductType {
    // This is an exact, case-sensitive match, and only this ID becomes a one-time purchase. Any
    // other ID, including unknown or similar ones such as com.belnelix.lifetime.v2, is treated as a
    // subscription. Both the catalog mapping and the pricing-card mapping rely on this rule.
    return if (this == "com.belnelix.lifetime") GoogleBillingProductType.INAPP
    else GoogleBillingProductType.SUBS
}
