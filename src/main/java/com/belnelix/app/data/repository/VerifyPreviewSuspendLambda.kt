/*
 * Sends the caller's credential to the verify-preview endpoint as an encrypted body and turns the
 * outcome into a Result. The request is built in a fixed order: get the public key from AppLogger,
 * wrap the credential under "current_credential", serialize it with gson, then encrypt. The same
 * key string is passed to apiService along with the body. Any thrown exception is logged and
 * returned as a failure, so callers only need to check the Result.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.network.model.VerifyPreviewResponse
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger

internal suspend fun UserIdentityRepository.verifyPreview(
    credential: CredentialRequest
): Result<VerifyPreviewResponse?> {
    return try {
        val pem = AppLogger.publicKey()
        val request = mapOf("current_credential" to credential)
        val rawJson = gson.toJson(request)
        // The request carries a credential, so only the fact of the call is logged
        AppLogger.d(LogCategory.NETWORK, "verifyPreview: request built", "verifyPreview")
        // A null from encrypt ends the call with a failure before any network request is sent.
        val encrypted = AppLogger.encrypt(rawJson, pem)
            ?: return Result.failure(Exception("verifyPreview 请求加密失败"))
        val body = encrypted.toRequestBody("application/octet-stream".toMediaType())
        val response = apiService.verifyPreview(pem, body)
        // On a non-2xx status, a business error parsed from the error body takes precedence. If
        // none is parsed, for example for a 500, the message ends "HTTP 500".
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()?.string()
            val bizException = ErrorBodyParser.parse(errorBody)
            return Result.failure(bizException ?: Exception("verifyPreview 失败: HTTP ${response.code()}"))
        }
        val decrypted = response.body()?.string()
        // A successful status with no body is still reported as a failure, not as a null success.
        if (decrypted != null) {
            Result.success(parseVerifyPreviewResponse(decrypted))
        } else {
            Result.failure(Exception("verifyPreview 响应体为空"))
        }
    } catch (e: Exception) {
        AppLogger.e("verifyPreview 异常: ${e.message}", LogCategory.NETWORK, "IdentityRepo")
        Result.failure(e)
    }
}
