/*
 * Fetches the recording DAO through the Hilt entry point, resets summary statuses and logs how
 * many changed; any exception is caught and logged, not rethrown.
 */
package com.belnelix.app

import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.EntryPointAccessors
import com.belnelix.app.logging.LogCategory

/**
 * Resets summary statuses to FAILED on launch and logs how many were reset.
 */
internal class ResetSummaryStatusCoroutine(private val app: GeodeApp) {

    suspend fun run() {
        try {
            val ep = EntryPointAccessors.fromApplication(app.applicationContext, GeodeApp.AppEntryPoint::class.java)
            val count = ep.recordingRepository.recordingDao.resetSummaryStatus()
            // Zero reset rows write no log, while three rows write one info line with 3.
            if (count > 0) {
                AppLogger.info(LogCategory.APP, "已重置 $count 条总结状态为 FAILED", "GeodeApp")
            }
        } catch (e: Exception) {
            AppLogger.error("重置总结状态失败", LogCategory.APP, "GeodeApp", e)
        }
    }
}
