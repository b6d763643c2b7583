/*
 * Sends a confirm request that binds a new credential, proven by the current one, and then
 * refreshes the repository's identity state. Both credentials go into one gson JSON map. That JSON
 * is passed with the token to AppLogger.encrypt and posted as an octet-stream body. Every failure
 * comes back as Result.failure, including an encryption result of null, a non-2xx status, an empty
 * body and any thrown Exception.
 */
package com.belnelix.app.data.repository

import app.core.ErrorBodyParser
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.network.model.IdentitiesResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun UserIdentityRepository.bindConfirm(
    currentCredential: CredentialRequest,
    newCredential: CredentialRequest
): Result<IdentitiesResponse> {
    val type = LogCategory.NETWORK
    return try {
        val token = AppLogger.getToken()
        val payload = mapOf(
            "current_credential" to currentCredential,
            "new_credential" to newCredential
        )
        val json = gson.toJson(payload)
        // The payload carries credentials, so only the call itself is logged
        AppLogger.log(type, "bindConfirm", "bindConfirm")

        val encrypted = AppLogger.encrypt(json, token)
            ?: return Result.failure(Exception("bindConfirm 请求加密失败"))
        val requestBody = encrypted.toRequestBody("application/octet-stream".toMediaType())

        val res = apiService.bindConfirm(token, requestBody)
        if (!res.isSuccessful) {
            // A parsed server error is preferred. When parsing yields null, a generic error
            // carrying the status is used, for example "HTTP 403".
            val error = ErrorBodyParser.parse(res.errorBody()?.string())
                ?: Exception("bindConfirm 失败: HTTP ${res.code()}")
            return Result.failure(error)
        }
        val raw = res.body()?.string()
            ?: return Result.failure(Exception("bindConfirm 响应体为空"))
        val response = parseIdentitiesResponse(raw)
        // State is set before caching, so observers see the new identities even if cacheIdentities
        // then throws and the call reports failure.
        _state.value = response
        cacheIdentities(response)
        Result.success(response)
    } catch (e: Exception) {
        AppLogger.error("bindConfirm 异常: ${e.message}", type, "IdentityRepo")
        Result.failure(e)
    }
}
