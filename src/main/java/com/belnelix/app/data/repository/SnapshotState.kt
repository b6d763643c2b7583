/*
 * Sealed catalog state with Success and Error; Loading extends it separately.
 */
package com.belnelix.app.data.repository

/** 目录加载状态 */
sealed class SnapshotState {
    data class Success(val snapshot: ProductCatalogSnapshot) : SnapshotState()
    data class Error(val message: String) : SnapshotState()
}
