package com.belnelix.app

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

// 补报积压的 pending usage，reason 标明触发来源
internal fun GeodeApp.retryBenefitSync(reason: String) {
    // Launched on appScope (IO), so the caller returns at once and the sync is not tied to any
    // screen.
    appScope.launch {
        // Failures are only logged; nothing here retries the sync.
        try {
            // 使用 EntryPoint 获取 Repository
            val entryPoint = dagger.hilt.android.EntryPointAccessors.fromApplication(
                applicationContext, 
                GeodeApp.AppEntryPoint::class.java
            )
            
            AppLogger.debug(
                LogCategory.APP,
                "Triggering pending usage retry from: $reason",
                tag = "BenefitSync"
            )
            // A guest has no usage of its own to sync (as at app start): the server would refuse the call unsigned.
            if (entryPoint.userRepository.userDao.getActiveUser().first() == null) return@launch
            // 触发同步逻辑（合并补报积压）
            entryPoint.userBenefitRepository.syncUsageWithServer()
        } catch (e: Exception) {
            AppLogger.error(
                "网络恢复后补报失败",
                LogCategory.APP,
                tag = "GeodeApp",
                throwable = e
            )
        }
    }
}
