/*
 * Tracks the last seen user id in the shared idRef. A null user clears that id and resets usage
 * state. A different id loads that user's local usage and then refreshes the pricing config.
 * Re-emitting the same id does nothing.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.UserEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * 用户登录状态关联本地数据
 */
class UserEntityCollector(
    private val idRef: Ref.ObjectRef<String?>,
    private val repository: UserBenefitRepository
) : FlowCollector<UserEntity?> {
    override suspend fun emit(value: UserEntity?) {
        if (value == null) {
            idRef.element = null
            repository.usageState.value = UsageStateCompanion
        } else if (value.id != idRef.element) {
            idRef.element = value.id
            repository.loadLocalUsage(value.id)
            repository.refreshPricingConfig()
        }
    }
}
