/*
 * Fetches the push token sync manager through the Hilt entry point, ensures a token is cached,
 * then syncs it only when a user is logged in; any exception is logged, not rethrown.
 */
package com.belnelix.app

import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.EntryPointAccessors
import com.belnelix.app.logging.LogCategory

internal class PushTokenSyncStarter(private val app: GeodeApp) {

    suspend fun run() {
        try {
            val entryPoint = EntryPointAccessors.fromApplication(
                app.applicationContext,
                GeodeApp.AppEntryPoint::class.java,
            )
            val manager = entryPoint.pushTokenSyncManager
            manager.ensureTokenCached()
            manager.syncPushTokenIfLoggedIn()
        } catch (e: Exception) {
            AppLogger.error("启动 push token 同步失败", LogCategory.APP, "GeodeApp", e)
        }
    }
}
