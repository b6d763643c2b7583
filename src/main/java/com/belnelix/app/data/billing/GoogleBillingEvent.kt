package com.belnelix.app.data.billing

/**
 * Google Play Billing 购买事件
 *
 * 事件类型：
 * 1. PurchaseCompleted — 购买成功
 * 2. PurchaseFailed — 购买失败，包含错误描述
 * 3. PurchaseCancelled — 用户取消购买
 */
sealed interface GoogleBillingEvent {

    /** 购买成功 */
    data object PurchaseCompleted : GoogleBillingEvent

    /** 购买失败 */
    data class PurchaseFailed(val message: String) : GoogleBillingEvent

    /** 用户取消购买 */
    data object PurchaseCancelled : GoogleBillingEvent
}
