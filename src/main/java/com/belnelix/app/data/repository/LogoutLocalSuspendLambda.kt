/*
 * Clears the stored session with no network call, then logs success; if clearSession throws, its
 * exception propagates.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

internal class LogoutLocalSuspendLambda(
    private val sessionStore: UserRepository,
) {
    suspend fun invoke() {
        sessionStore.clearSession()
        AppLogger.info(LogCategory.NETWORK, "logout_local 成功", "UserRepo")
    }
}
