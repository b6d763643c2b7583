package com.belnelix.app.domain.benefit

// ---------------------------------------------------------------------------
// UI models
// ---------------------------------------------------------------------------

data class PricingCardModel(
    val internalProductId: String,
    val title: String,
    val subtitle: String? = null,
    val billingPeriod: BillingInterval = BillingInterval.UNKNOWN,
    val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.NONE,
    val displayPrice: String? = null,
    val displayCurrency: String? = null,
    val displayPriceAmountMicros: Long? = null,
    val priceSource: BenefitSource = BenefitSource.SERVER,
    val purchaseProvider: PaymentStore = PaymentStore.UNKNOWN,
    val providerProductId: String? = null,
    val basePlanId: String? = null,
    val planType: String? = null,
)
