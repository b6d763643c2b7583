/*
 * Implements GoogleBillingService with Google Play billing turned off: purchaseEvents never emits,
 * price queries succeed with an empty map, and purchase or restore calls fail with an Exception
 * whose message says the feature is unsupported.
 */
package com.belnelix.app.data.billing

import android.app.Activity
import com.belnelix.app.domain.benefit.GoogleOfferKey
import com.belnelix.app.domain.benefit.GooglePriceSnapshot
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * 自建版的 Google 支付适配器。
 *
 * 当前版本直接关闭海外支付能力。
 */
@Singleton
class SelfHostedGoogleBillingService @Inject constructor() : GoogleBillingService {
    override val purchaseEvents: Flow<GoogleBillingEvent> = emptyFlow()

    /**
     * Returns success rather than failure, so callers see no prices instead of an error.
     */
    override suspend fun queryDisplayPrices(products: List<GoogleBillingProduct>): Result<Map<GoogleOfferKey, GooglePriceSnapshot>> {
        return Result.success(emptyMap())
    }

    override suspend fun launchPurchase(
        activity: Activity,
        request: GooglePurchaseRequest
    ): Result<Unit> {
        val msg = "当前版本不支持 Google Play 购买"
        return Result.failure(Exception(msg))
    }

    override suspend fun restorePurchases(): Result<GoogleRestoreResult> {
        val msg = "当前版本不支持 Google Play 恢复购买"
        return Result.failure(Exception(msg))
    }
}
