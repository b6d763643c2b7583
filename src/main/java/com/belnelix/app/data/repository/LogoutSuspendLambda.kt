/*
 * Logs out on the server, then clears the local session even when the remote step failed, so the
 * device is signed out either way. Any remote failure, whether from encryption, a non-success HTTP
 * response or a thrown exception, is only recorded and logged as a warning. The returned Result
 * fails only when clearSession itself throws.
 */
package com.belnelix.app.data.repository

import app.core.ErrorBodyParser
import com.google.gson.JsonParser
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal class LogoutSuspendLambda(
    private val sessionStore: UserRepository,
) {
    suspend fun invoke(): Result<Unit> {
        val category = LogCategory.NETWORK
        // Records why the remote step failed; it only selects the closing log line and is never
        // returned.
        var remoteFailure: Exception? = null
        try {
            val serviceKey = AppLogger.generateKey()
            val encryptedRequest = AppLogger.encrypt("{}", serviceKey)
            if (encryptedRequest == null) {
                remoteFailure = Exception("logout 请求加密失败")
            } else {
                val body = encryptedRequest.toRequestBody("application/octet-stream".toMediaType())
                val response = sessionStore.userApiService.logout(serviceKey, body)
                if (!response.isSuccessful) {
                    AppLogger.error("logout HTTP 失败: ${response.code()}", category, "UserRepo")
                    remoteFailure = ErrorBodyParser.parseError(response.errorBody()?.string())
                        ?: Exception("退出登录失败: HTTP ${response.code()}")
                } else {
                    // A missing body becomes an empty string, which cannot yield a JSON object, so
                    // the exception goes to the catch below and counts as a remote failure.
                    val encryptedBody = response.body()?.string().orEmpty()
                    val element = JsonParser.parseString(encryptedBody).asJsonObject
                    ErrorBodyParser.consume(element)
                    AppLogger.info(category, "logout 远端成功", "UserRepo")
                }
            }
        } catch (e: Exception) {
            AppLogger.error("logout 异常: ${e.message}", category, "UserRepo")
            remoteFailure = e
        }

        // Local sign-out runs even when the remote call failed
        try {
            sessionStore.clearSession()
        } catch (e: Exception) {
            AppLogger.error("logout 本地清理异常: ${e.message}", category, "UserRepo")
            return Result.failure(e)
        }
        if (remoteFailure != null) {
            AppLogger.warn("logout 远端失败，已执行本地退出: ${remoteFailure.message}", category, "UserRepo")
        } else {
            AppLogger.info(category, "logout 成功", "UserRepo")
        }
        return Result.success(Unit)
    }
}
