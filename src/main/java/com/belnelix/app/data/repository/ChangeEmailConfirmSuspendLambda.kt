/*
 * Confirms an email change, proven by the current credential, and then refreshes the repository's
 * identity state. Both credentials are serialized by gson into one map and passed with the token
 * to AppLogger.encrypt. The result is posted as an octet-stream body. Errors are returned as
 * Result.failure and never thrown, covering encryption returning null, non-2xx replies, empty
 * bodies and exceptions.
 */
package com.belnelix.app.data.repository

import app.core.ErrorBodyParser
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.network.model.IdentitiesResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun UserIdentityRepository.changeEmailConfirm(
    currentCredential: CredentialRequest,
    newEmailCredential: CredentialRequest
): Result<IdentitiesResponse> {
    val type = LogCategory.NETWORK
    return try {
        val token = AppLogger.getToken()
        val payload = mapOf(
            "current_credential" to currentCredential,
            "new_email_credential" to newEmailCredential
        )
        val json = gson.toJson(payload)
        // The payload carries credentials, so only the call itself is logged
        AppLogger.log(type, "changeEmailConfirm", "changeEmailConfirm")

        val encrypted = AppLogger.encrypt(json, token)
            ?: return Result.failure(Exception("changeEmailConfirm 请求加密失败"))
        val requestBody = encrypted.toRequestBody("application/octet-stream".toMediaType())

        val res = apiService.changeEmailConfirm(token, requestBody)
        if (!res.isSuccessful) {
            // A null from ErrorBodyParser falls back to an error naming the HTTP code, such as
            // "HTTP 500".
            val error = ErrorBodyParser.parse(res.errorBody()?.string())
                ?: Exception("changeEmailConfirm 失败: HTTP ${res.code()}")
            return Result.failure(error)
        }
        val raw = res.body()?.string()
            ?: return Result.failure(Exception("changeEmailConfirm 响应体为空"))
        val response = parseIdentitiesResponse(raw)
        // The order matters: _state is updated first, so if cacheIdentities throws, the in-memory
        // state already reflects the change while the caller receives a failure.
        _state.value = response
        cacheIdentities(response)
        Result.success(response)
    } catch (e: Exception) {
        AppLogger.error("changeEmailConfirm 异常: ${e.message}", type, "IdentityRepo")
        Result.failure(e)
    }
}
