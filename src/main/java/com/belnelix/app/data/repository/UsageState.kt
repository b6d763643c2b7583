package com.belnelix.app.data.repository

import com.belnelix.app.network.model.UsageResponse

/** 使用量加载状态 */
sealed class UsageState {
    /**
     * UsageLoading and UsageStateCompanion (signed out) are the other subtypes, so a when-expression
     * must cover four cases.
     */
    data class Success(val usage: UsageResponse) : UsageState()
    data class Error(val message: String) : UsageState()
}
