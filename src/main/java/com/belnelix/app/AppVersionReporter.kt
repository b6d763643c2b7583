/*
 * Sends this build's version to the server through changeDevice on the user repository, which it
 * fetches from the application's Hilt entry point. A failed Result and a thrown exception both end
 * in the same error log.
 */
package com.belnelix.app

import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first

/**
 * Reports this build's version for the signed-in device at start: change_device carries
 * app_version and app_version_code (AppVersionMetadata). The endpoint needs a signed-in user, so
 * nothing is sent while signed out; a failure is logged and never reaches the caller.
 */
class AppVersionReporter(
    private val app: GeodeApp
) {
    suspend operator fun invoke() {
        try {
            val entryPoint = EntryPointAccessors.fromApplication(
                app.applicationContext,
                GeodeApp.AppEntryPoint::class.java
            )
            val userRepository = entryPoint.userRepository
            // first() takes the active-user flow's current value and stops collecting. A null
            // means no row is active, so no request is made.
            if (userRepository.userDao.getActiveUser().first() == null) {
                return
            }
            userRepository.changeDevice(pushToken = null, language = AppLocaleManager.getLanguageTag(app))
                .onFailure { AppLogger.error("App 版本上报失败", LogCategory.APP, "GeodeApp", it) }
        } catch (e: Exception) {
            AppLogger.error("App 版本上报失败", LogCategory.APP, "GeodeApp", e)
        }
    }
}
