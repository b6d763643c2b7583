/*
 * Deletes the current account by sending an encrypted empty JSON object with the user's token,
 * then clears the local login state. Each early problem returns a failed Result: encryption
 * yielding null, a non-success HTTP status, or a missing body. Any exception thrown along the way
 * is logged as a warning and returned as a failure.
 */
package com.belnelix.app.data.repository

import com.google.gson.JsonParser
import com.belnelix.app.logging.AppLogger
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 删除当前用户账号
 *
 * 流程：
 *  1. 明文 payload 固定为 {}
 *  2. 使用 token 加密该 JSON
 *  3. 调用 deleteUser 提交加密后的请求体
 *  4. 成功后调用 logoutLocal() 清除本地登录状态
 */
class DeleteUserCoroutine(
    private val repository: UserRepository
) {
    suspend operator fun invoke(): Result<Unit> {
        val category = LogCategory.NETWORK
        return try {
            val token = AppLogger.getToken()
            val payload = "{}"
            // The same token serves as the encryption input and is passed again to deleteUser. A
            // null from encrypt stops the method before any network call is made.
            val encrypted = AppLogger.encrypt(payload, token)
                ?: return Result.failure(Exception("delete_user 请求加密失败"))

            val encryptedBody = encrypted.toRequestBody("application/octet-stream".toMediaType())
            val response = repository.userApiService.deleteUser(token, encryptedBody)

            if (!response.isSuccessful) {
                AppLogger.warning("delete_user HTTP 失败: ${response.code()}", category, "UserRepo")
                return Result.failure(
                    ErrorBodyParser.parseError(response.errorBody()?.string())
                        ?: Exception("删除账户失败: HTTP ${response.code()}")
                )
            }

            val bodyString = response.body()?.string()
                ?: return Result.failure(Exception("delete_user 响应体为空"))

            // 解析响应
            val json = JsonParser.parseString(bodyString).asJsonObject
            // If this call throws, logoutLocal is skipped, the local session remains, and the
            // catch returns a failure.
            ErrorBodyParser.handleResponseJson(json)

            // 清除本地登录状态：账号已在服务端删除
            repository.logoutLocal()
            // Success is reported only after the local session has been cleared.
            AppLogger.info(category, "delete_user 成功", "UserRepo")
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.warning("delete_user 异常: ${e.message}", category, "UserRepo")
            Result.failure(e)
        }
    }
}
