/*
 * Sends scene, email and language to the sendEmailCode endpoint as an encrypted body and reports
 * only success or failure. A successful HTTP reply is still parsed as JSON and handed to
 * ErrorBodyParser.ensureNoError. Anything thrown along the way is logged as a warning and returned
 * as a failure.
 */
package com.belnelix.app.data.repository

import com.google.gson.JsonParser
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger

internal suspend fun UserIdentityRepository.sendEmailCodeContinuation(scene: String, email: String, language: String): Result<Unit> {
        return try {
            val nonce = AppLogger.generateNonce()
            val bodyMap = mapOf("scene" to scene, "email" to email, "language" to language)
            val requestPayload = gson.toJson(bodyMap)
            AppLogger.log(LogCategory.NETWORK, "sendEmailCode: $requestPayload", "sendEmailCode")
            // A null from encryption returns a failure at once, without the warning log in the
            // catch.
            val encryptedPayload = AppLogger.encrypt(requestPayload, nonce) ?: return Result.failure(Exception("sendEmailCode 请求加密失败"))
            // This body uses the application/octet-stream media type.
            val requestBody = encryptedPayload.toRequestBody("application/octet-stream".toMediaType())

            val response = apiService.sendEmailCode(nonce, requestBody)
            if (response.isSuccessful) {
                val bodyStr = response.body()?.string()
                if (bodyStr != null) {
                    // asJsonObject throws when the body is not a JSON object; the catch below
                    // turns that into a failure.
                    val bodyJson = JsonParser.parseString(bodyStr).asJsonObject
                    ErrorBodyParser.ensureNoError(bodyJson)
                    Result.success(Unit)
                } else {
                    Result.failure(Exception("sendEmailCode 响应体为空"))
                }
            } else {
                val errMsg = ErrorBodyParser.parse(response.errorBody()?.string())
                // Falls back to the HTTP code when the error body yields no parsed error.
                Result.failure(errMsg ?: Exception("sendEmailCode 失败: HTTP ${response.code()}"))
            }
        } catch (e: Exception) {
            AppLogger.logWarning("sendEmailCode 异常: ${e.message}", LogCategory.NETWORK, "IdentityRepo")
            Result.failure(e)
        }
    }
