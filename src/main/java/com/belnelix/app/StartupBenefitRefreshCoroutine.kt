/*
 * At startup, refreshes the pricing configuration and then syncs usage, but only when an active
 * user exists; failures are caught and logged.
 */
package com.belnelix.app

import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.EntryPointAccessors
import com.belnelix.app.logging.LogCategory
import kotlinx.coroutines.flow.first

/**
 * Refreshes the user's benefits on startup when a user is signed in.
 */
internal class StartupBenefitRefreshCoroutine(private val app: GeodeApp) {

    suspend fun run() {
        try {
            val ep = EntryPointAccessors.fromApplication(app.applicationContext, GeodeApp.AppEntryPoint::class.java)
            
            // 检查是否已登录
            val activeUser = ep.userRepository.userDao.getActiveUser().first()
            // The check uses only the first value emitted by getActiveUser(), so a sign-in after
            // startup does not trigger this refresh.
            if (activeUser == null) {
                // 未登录则跳过
                return
            }
            
            AppLogger.debug(LogCategory.APP, "Triggering refresh from: app_start", "BenefitSync")
            // The pricing refresh runs before the usage sync, and if it throws, the sync is
            // skipped.
            ep.userBenefitRepository.refreshPricingConfig()
            ep.userBenefitRepository.syncUsageWithServer()
        } catch (e: Exception) {
            AppLogger.error("启动权益刷新失败", LogCategory.APP, "GeodeApp", e)
        }
    }
}
