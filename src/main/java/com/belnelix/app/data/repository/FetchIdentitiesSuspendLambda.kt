/*
 * Requests the user's identities by sending an encrypted empty JSON object along with its
 * generated key, and returns the parsed response as a Result. On success the data is published to
 * the repository's state, cached and its user name passed to the user store, in that order. HTTP
 * errors, an empty body and any thrown exception each become a logged failure.
 */
package com.belnelix.app.data.repository

import app.core.ErrorBodyParser
import com.belnelix.app.network.model.IdentitiesResponse
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal class FetchIdentitiesSuspendLambda(
    private val repository: UserIdentityRepository,
) {
    suspend fun invoke(): Result<IdentitiesResponse> {
        val category = LogCategory.NETWORK
        return try {
            val serviceKey = AppLogger.generateKey()
            // A null from encrypt ends the call with a failure before any request is sent.
            val encryptedKeyRequest =
                AppLogger.encrypt("{}", serviceKey)
                    ?: return Result.failure(Exception("fetchIdentities 请求加密失败"))
            val body = encryptedKeyRequest.toRequestBody("application/octet-stream".toMediaType())
            val response = repository.apiService.getIdentities(serviceKey, body)
            if (!response.isSuccessful) {
                AppLogger.error("fetchIdentities HTTP 失败: ${response.code()}", category, "IdentityRepo")
                // An exception parsed from the server's error body takes precedence over the
                // generic HTTP-code message.
                val parsed = ErrorBodyParser.parseError(response.errorBody()?.string())
                return Result.failure(parsed ?: Exception("获取身份信息失败: HTTP ${response.code()}"))
            }

            val encryptedBody =
                response.body()?.string()
                    ?: return Result.failure(Exception("fetchIdentities 响应体为空"))
            val data = repository.parseIdentitiesResponse(encryptedBody)
            repository._state.value = data
            repository.cacheIdentities(data)
            repository.userStore.updateUserName(data.userName)
            AppLogger.info(category, "fetchIdentities 成功, userId=${data.userId}", "IdentityRepo")
            Result.success(data)
        } catch (e: Exception) {
            AppLogger.error("fetchIdentities 异常: ${e.message}", category, "IdentityRepo")
            Result.failure(e)
        }
    }
}
