package com.belnelix.app.data.repository

import kotlinx.coroutines.flow.firstOrNull
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

internal suspend fun UserBenefitRepository.refreshUsage() {
        // firstOrNull reads only the current value of the flow. With no active user, the state
        // becomes signed out and no network call is made.
        val activeUser = userRepository.userDao.getActiveUser().firstOrNull()
        if (activeUser == null) {
            usageState.value = UsageStateCompanion
            AppLogger.log(LogCategory.BILLING, "Skip refresh: user not logged in", "UserBenefitRepository")
            return
        }
        // An already shown usage is kept while refreshing and on failure
        val previousState = usageState.value
        if (previousState !is UsageState.Success) {
            usageState.value = UsageLoading
        }
        // A failed Result and a thrown exception are handled the same way. Error is set only when
        // no Success was shown; otherwise the failure is just logged.
        try {
            fetchUsageRemote()
                .fold(
                    onSuccess = {
                        publishUsage(it, null)
                        AppLogger.log(LogCategory.BILLING, "Refresh success: vip_type=${it.vip_type}", "UserBenefitRepository")
                    },
                    onFailure = { error ->
                        if (previousState !is UsageState.Success) {
                            usageState.value = UsageState.Error(error.message ?: "刷新失败")
                        }
                        AppLogger.logError("Refresh failed: ${error.message}", LogCategory.BILLING, "UserBenefitRepository", null)
                    }
                )
        } catch (e: Exception) {
            if (previousState !is UsageState.Success) {
                usageState.value = UsageState.Error(e.message ?: "刷新失败")
            }
            AppLogger.logError("Refresh exception: ${e.message}", LogCategory.BILLING, "UserBenefitRepository", null)
        }
    }
