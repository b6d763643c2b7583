/*
 * Builds the change-device payload, logs it, encrypts it with the logging session key and posts it
 * through the user API. Every failure, thrown or returned, comes back as Result.failure rather
 * than an exception.
 */
package com.belnelix.app.data.repository

import app.core.AppVersionMetadata
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger

/** 更新推送 Token 和设备信息。 */
class ChangeDeviceCall(
    private val pushToken: String?,
    private val language: String?,
    private val repository: UserRepository
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            // The same key encrypts the body and is passed to changeDevice, so both must come from
            // this single call.
            val sessionKey = AppLogger.sessionKey()
            val body = linkedMapOf<String, Any>()
            // Without a push token (the app-version report at start) the key is left out.
            pushToken?.let { body["push_token"] = it }
            AppVersionMetadata.create().writeTo(body)
            // A blank language is dropped just like a null one, so the server never receives an
            // empty string.
            language
                ?.takeUnless { it.isBlank() }
                ?.let { body["language"] = it }

            val requestJson = repository.gson.toJson(body)
            AppLogger.log(LogCategory.NETWORK,"change Device Request $requestJson", "UserRepo")

            val encryptedRequest = AppLogger.encrypt(requestJson, sessionKey)
            if (encryptedRequest == null) {
                return Result.failure(Exception("change_device 请求加密失败"))
            }

            val requestBody = encryptedRequest.toRequestBody("application/octet-stream".toMediaType())
            val response = repository.userApiService.changeDevice(sessionKey, requestBody)
            if (!response.isSuccessful) {
                // A parsed server error body is preferred; otherwise the HTTP code, for example
                // 401, goes into the fallback message.
                return Result.failure(ErrorBodyParser.parse(response.errorBody()?.string())
                    ?: Exception("更新设备信息失败: HTTP ${response.code()}"))
            }

            // An empty body counts as failure even after a 2xx status, and the decrypted response
            // is only logged, never returned.
            val responseBytes = response.body()?.string()
                ?: return Result.failure(Exception("change_device 响应体为空"))
            AppLogger.log(
                LogCategory.NETWORK,
                "change Device Response ${repository.decryptResponse(responseBytes)}",
                "UserRepo"
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
