package com.belnelix.app.data.billing

/**
 * 恢复购买结果。
 *
 * @property restoredCount 恢复的购买数量
 * @property hasActivePurchase 是否存在有效购买
 */
data class GoogleRestoreResult(
    val restoredCount: Int = 0,
    val hasActivePurchase: Boolean = false
)
