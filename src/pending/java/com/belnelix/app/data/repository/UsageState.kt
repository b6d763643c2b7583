package com.belnelix.app.data.repository

import com.belnelix.app.network.model.UsageResponse

/** 使用量加载状态 */
sealed class UsageState {
    /**
     * UsageLoading is the third subtype, so a when-expression must cover three cases.
     */
    data class Success(val usage: UsageResponse) : UsageState()
    data class Error(val message: String) : UsageState()
}
