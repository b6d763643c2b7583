/*
 * Performs the sign-in request. It gathers the request fields into a map, serializes the map with
 * the repository's Gson, encrypts it with a fresh nonce and posts it as an octet stream together
 * with that nonce. The reply is sorted by HTTP status and body presence, and a present body goes
 * to repository.parseSignInResponse. Failures come back as Result.failure, whether they were built
 * here or thrown.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.SignInResponse
import app.core.AppVersionMetadata
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger

internal class SignInCall(
    private val request: SignInRequest,
    private val repository: UserRepository,
) {

    suspend operator fun invoke(): Result<SignInResponse> {
        return try {
            val nonce = AppLogger.generateNonce()
            AppLogger.debug(LogCategory.NETWORK, "sign_in 生成 nonce", "UserRepo")

            // The base fields are always sent; the map is made mutable so that version metadata
            // and the optional fields can be added below.
            val map = mapOf<String, Any>(
                "provider" to request.provider,
                "device_uuid" to request.deviceUuid,
                "device_type" to 1,
                "device_name" to request.deviceName,
                "language" to request.language,
            ).toMutableMap().also { map ->
                AppVersionMetadata.create().writeTo(map)
                request.deviceSysType?.let { sysType -> map["device_sys_type"] = sysType }
                // A push token is sent only when it is not blank; null and whitespace-only tokens
                // are left out.
                request.pushToken?.let { token -> if (!token.isBlank()) map["push_token"] = token }
                // These are provider-specific credentials: refresh_token and google pass
                // provider_token, and email sends its address as provider_email plus the code. Any
                // other provider adds nothing here.
                when (request.provider) {
                    "refresh_token" -> request.providerToken?.let { map["provider_token"] = it }
                    "google" -> {
                        request.providerToken?.let { map["provider_token"] = it }
                        request.providerEmail?.let { map["provider_email"] = it }
                        request.providerUserName?.let { map["provider_user_name"] = it }
                    }
                    "email" -> {
                        request.email?.let { map["provider_email"] = it }
                        request.emailCode?.let { map["email_code"] = it }
                    }
                }
            }

            // This is the plain JSON; if encrypt returns null, the call fails before any network
            // request is made.
            val plainJson = repository.gson.toJson(map)
            AppLogger.debug(LogCategory.NETWORK, "signIn: provider=${request.provider}", "SignIn")
            // Encrypt the request with the generated nonce.
            val encryptedBody = AppLogger.encrypt(plainJson, nonce)
                ?: return Result.failure(Exception("sign_in 请求加密失败"))

            val response = repository.userApiService.signIn(
                nonce = nonce,
                body = encryptedBody.toRequestBody("application/octet-stream".toMediaType()),
            )

            when {
                !response.isSuccessful -> {
                    AppLogger.warn("sign_in HTTP 失败: ${response.code()}", LogCategory.NETWORK, "UserRepo")
                    val errPkg = ErrorBodyParser.parse(response.errorBody()?.string())
                    Result.failure(errPkg ?: Exception("登录失败: HTTP ${response.code()}"))
                }
                response.body() == null ->
                    Result.failure(Exception("sign_in 响应体为空"))
                else -> {
                    // The raw body string goes to parseSignInResponse; if parsing throws, the
                    // catch below turns it into a failure.
                    val result = repository.parseSignInResponse(response.body()!!.string())
                    AppLogger.info(LogCategory.NETWORK, "sign_in 成功, userId=${result.userId}", "UserRepo")
                    Result.success(result)
                }
            }
        } catch (e: Exception) {
            AppLogger.warn("sign_in 异常: ${e.message}", LogCategory.NETWORK, "UserRepo")
            Result.failure(e)
        }
    }
}
