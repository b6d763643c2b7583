/*
 * Converts the server's catalog items and quota response into domain values and cache rows.
 * toCatalogProduct turns provider, billing period and status into enums through the helpers, each
 * ending at UNKNOWN or NONE when nothing matches. toEntity copies the same fields unconverted. In
 * the quota mapping, the bare transcription and summary quotas fill the free local fields and the
 * freeUserCloud ones fill the free cloud fields. Each VIP tier's bare quota is cloud and its Local
 * quota is on-device.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.ProductCatalogItemEntity
import com.belnelix.app.domain.benefit.BillingInterval
import com.belnelix.app.domain.benefit.CatalogProduct
import com.belnelix.app.domain.benefit.PaymentStore
import com.belnelix.app.domain.benefit.PricingBenefitConfig
import com.belnelix.app.domain.benefit.ProductCatalog
import com.belnelix.app.domain.benefit.SubscriptionStatus
import com.belnelix.app.network.model.FreeUserQuotaResponse
import com.belnelix.app.network.model.ProductCatalogItemDto

/** Provider name from the server ("creem", "google_play", any case) to its store; others are UNKNOWN. */
fun String?.toPaymentProvider(): PaymentStore =
    PaymentStore.values().firstOrNull { it.name.equals(this, ignoreCase = true) } ?: PaymentStore.UNKNOWN

/** Billing period from the server; when it names none, the known plan of [internalProductId] decides. */
fun String?.toBillingPeriod(internalProductId: String): BillingInterval =
    BillingInterval.values().firstOrNull { it.name.equals(this, ignoreCase = true) }
        ?: ProductCatalog.productsById[internalProductId]?.displayGroup?.let { BillingInterval.valueOf(it.name) }
        ?: BillingInterval.UNKNOWN

/** Server codes 1 and 2 are pending and active; anything else is NONE. */
private fun Int.toSubscriptionStatus(): SubscriptionStatus = when (this) {
    // For example, a code of 0 or 3 maps to NONE.
    1 -> SubscriptionStatus.PENDING
    2 -> SubscriptionStatus.ACTIVE
    else -> SubscriptionStatus.NONE
}

/**
 * price and currency pass through unchanged as serverPriceCents and serverCurrency. Only provider,
 * billingPeriod and subscriptionStatus are converted.
 */
fun ProductCatalogItemDto.toCatalogProduct(): CatalogProduct = CatalogProduct(
    internalProductId = internalProductId,
    enabled = enabled,
    provider = provider.toPaymentProvider(),
    providerProductId = providerProductId,
    basePlanId = basePlanId,
    billingPeriod = billingPeriod.toBillingPeriod(internalProductId),
    subscriptionStatus = subscriptionStatus.toSubscriptionStatus(),
    serverName = name,
    serverDescription = description,
    serverPriceCents = price,
    serverCurrency = currency,
)

/** Row cached for [userId] (the owner scope) under [channel]. */
fun ProductCatalogItemDto.toEntity(channel: String, userId: String?): ProductCatalogItemEntity = ProductCatalogItemEntity(
    cacheKey = userId.orEmpty(),
    ownerUserId = userId,
    channel = channel,
    internalProductId = internalProductId,
    enabled = enabled,
    provider = provider,
    providerProductId = providerProductId,
    basePlanId = basePlanId,
    name = name,
    description = description,
    price = price,
    currency = currency,
    billingType = billingType,
    billingPeriod = billingPeriod,
    subscriptionStatus = subscriptionStatus,
)

/**
 * Unprefixed quotas are the cloud ones and `local_` ones the on-device ones; "local VIP" is Pro and
 * "hybrid VIP" is Pro+.
 */
fun FreeUserQuotaResponse.toPricingBenefitConfig(): PricingBenefitConfig = PricingBenefitConfig(
    freeLocalTranscriptionMinutes = transcriptionMinutesQuota,
    freeLocalSummaryCount = aiSummaryCountQuota,
    freeCloudTranscriptionMinutes = freeUserCloudTranscriptionMinutesQuota,
    freeCloudSummaryCount = freeUserCloudAiSummaryCountQuota,
    freeUserBeginnerTrialDays = freeUserBeginerTrialDays,
    freeUserBeginnerTrialExtensionDays = freeUserBeginerTrialExtensionDays,
    proCloudTranscriptionMinutes = localVipTranscriptionMinutesQuota,
    proCloudSummaryCount = localVipAiSummaryCountQuota,
    proLocalTranscriptionMinutes = localVipLocalTranscriptionMinutesQuota,
    proLocalSummaryCount = localVipLocalAiSummaryCountQuota,
    proPlusCloudTranscriptionMinutes = hybridVipTranscriptionMinutesQuota,
    proPlusCloudSummaryCount = hybridVipAiSummaryCountQuota,
    proPlusLocalTranscriptionMinutes = hybridVipLocalTranscriptionMinutesQuota,
    proPlusLocalSummaryCount = hybridVipLocalAiSummaryCountQuota,
)
