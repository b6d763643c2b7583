package com.belnelix.app.data.billing

import android.app.Activity
import com.belnelix.app.domain.benefit.GoogleOfferKey
import com.belnelix.app.domain.benefit.GooglePriceSnapshot
import kotlinx.coroutines.flow.Flow

/**
 * Google Play Billing 对外能力接口。
 *
 * 发起购买、恢复购买、查询价格。
 */
interface GoogleBillingService {

    /**
     * 购买事件流。
     *
     * 事件类型：PurchaseCompleted / PurchaseFailed / PurchaseCancelled
     */
    val purchaseEvents: Flow<GoogleBillingEvent>

    /**
     * 启动 Google Play 原生购买流程。
     *
     * 用户操作结果（完成/取消/失败）通过 purchaseEvents Flow 推送。
     */
    suspend fun launchPurchase(activity: Activity, request: GooglePurchaseRequest): Result<Unit>

    /**
     * 向 Google Play 查询商品的展示价格。
     *
     * @param products 需要查询的商品列表
     */
    suspend fun queryDisplayPrices(products: List<GoogleBillingProduct>): Result<Map<GoogleOfferKey, GooglePriceSnapshot>>

    /**
     * 恢复购买：查询 Google Play 已有的订阅和内购记录。
     */
    suspend fun restorePurchases(): Result<GoogleRestoreResult>
}
