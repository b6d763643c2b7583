/*
 * Requests an email sign-in code and turns every outcome into a Result. The payload is serialized
 * with Gson and encrypted with a fresh nonce. It is sent as an octet-stream body together with
 * that nonce. The reply is then parsed and handed to ErrorBodyParser.checkResponse. Failures are
 * returned as failed Results instead of propagating.
 */
package com.belnelix.app.data.repository

import app.core.ErrorBodyParser
import com.google.gson.JsonParser
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal class SendEmailCodeCall(
    private val email: String,
    private val store: UserRepository
) {
    suspend fun execute(): Result<Unit> {
        return try {
            // The same nonce encrypts the body and goes with the service call, so the two must
            // stay paired.
            val nonce = AppLogger.generateNonce()
            AppLogger.debug(LogCategory.NETWORK, "send_code 生成 nonce", "UserRepo")

            val payload = mapOf(
                "email" to email,
                "scene" to "sign_in"
            )
            val json = store.gson.toJson(payload)
            AppLogger.debug(LogCategory.NETWORK, "sendCode: $json", "sendCode")
            // A null from encryption stops the call before any network request.
            val encrypted = AppLogger.encrypt(json, nonce)
                ?: return Result.failure(Exception("send_code 请求加密失败"))

            val body = encrypted.toRequestBody("application/octet-stream".toMediaType())
            val response = store.userApiService.sendEmailCode(nonce, body)
            if (!response.isSuccessful) {
                AppLogger.error("send_code HTTP 失败: ${response.code()}", LogCategory.NETWORK, "UserRepo")
                // A parsed server error is preferred, with the HTTP status code as fallback.
                return Result.failure(
                    ErrorBodyParser.parseError(response.errorBody()?.string())
                        ?: Exception("发送验证码失败: HTTP ${response.code()}")
                )
            }

            val responseBody = response.body()?.string()
                ?: return Result.failure(Exception("send_code 响应体为空"))

            // Malformed JSON or a non-object reply throws here and is caught below.
            val jsonResponse = JsonParser
                .parseString(responseBody).asJsonObject
            ErrorBodyParser.checkResponse(jsonResponse)

            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.error("send_code 异常: ${e.message}", LogCategory.NETWORK, "UserRepo")
            Result.failure(e)
        }
    }
}
