package com.belnelix.app.domain.benefit

/**
 * A product in the provider's catalog.
 */
data class CatalogProduct(
    val internalProductId: String,
    val enabled: Boolean = true,
    val provider: PaymentStore,
    val providerProductId: String? = null,
    val basePlanId: String? = null,
    val billingPeriod: BillingInterval = BillingInterval.UNKNOWN,
    val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.NONE,
    val serverName: String? = null,
    val serverDescription: String? = null,
    val serverPriceCents: Int? = null,
    val serverCurrency: String? = null,
)
