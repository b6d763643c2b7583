/*
 * Fetches user identities at startup, but only when the user DAO reports an active user, and the
 * first emission of getActiveUser decides this. Dependencies come from the Hilt entry point. Any
 * exception from the lookup, the query or the fetch is logged as an error rather than thrown.
 */
package com.belnelix.app

import android.content.Context
import com.belnelix.app.data.repository.UserIdentityRepository
import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import com.belnelix.app.logging.LogCategory

class StartupIdentityVerifier(
    private val app: GeodeApp
) {
    suspend operator fun invoke() {
        val logCategory: LogCategory = LogCategory.APP
        try {
            val context: Context = app.applicationContext
            val appEntryPoint: GeodeApp.AppEntryPoint = EntryPointAccessors.fromApplication<GeodeApp.AppEntryPoint>(
                context,
                GeodeApp.AppEntryPoint::class.java
            )
            // first() suspends until this DAO flow emits once and then stops collecting.
            val activeUserFlow = appEntryPoint.userRepository.userDao.getActiveUser()
            // Identity is only verified when a user is signed in
            if (activeUserFlow.first() == null) {
                return
            }
            val identityRepository: UserIdentityRepository = appEntryPoint.identityRepository
            // This line is reached only when the check above finds an active user. With no active
            // user the method returns early without fetching or logging.
            identityRepository.fetchIdentities()
        } catch (exception: Exception) {
            AppLogger.logError(
                "启动身份校验失败",
                logCategory,
                "GeodeApp",
                exception
            )
        }
    }
}
