/*
 * Changes the user's name on the server and turns the reply into a Result of UsageResponse. The
 * name goes out as a one-entry map that the repository encrypts together with a token. The
 * response then passes through layered checks: HTTP status, empty body, an error status in the
 * body, decryption of msg with its nonce, and Gson parsing. Only a successful parse publishes the
 * usage through the repository, and each failure is logged and returned instead of thrown.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.UsageResponse
import com.belnelix.app.logging.AppLogger
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory

// 修改用户名
class ChangeUserNameCoroutine(
    private val repository: UserBenefitRepository,
    private val userName: String
) {
    suspend operator fun invoke(): Result<UsageResponse> {
        val category = LogCategory.BILLING
        return try {
            val params = mapOf("user_name" to userName)
            val (token, encryptedBody) = repository.buildEncryptedBody(params)
            val response = repository.userApi.changeUser(token, encryptedBody)

            // A non-success HTTP reply uses the parsed error body when the parser returns one.
            // Otherwise the error is built from the status code and message, e.g. "HTTP 500:
            // Internal Server Error".
            val result: Result<UsageResponse> = if (!response.isSuccessful) {
                Result.failure(ErrorBodyParser.parseError(response.errorBody()?.string()) ?: Exception("HTTP ${response.code()}: ${response.message()}"))
            } else {
                val body = response.body()
                if (body == null) {
                    Result.failure(Exception("响应体为空"))
                } else if (body.status == "error") {
                    // A body marked as an error carries display details set by the server. Missing
                    // fields fall back to a generic message, code 0 and toast display.
                    Result.failure(
                        ApiException(
                            body.error ?: "请求失败",
                            body.err_code ?: 0,
                            body.display_type ?: "toast",
                            body.title
                        )
                    )
                } else {
                    // The payload stays encrypted even on success. A null result from decrypt is
                    // reported as a decryption failure, not as a parse error.
                    val decrypted = AppLogger.decrypt(body.msg, body.nonce)
                    if (decrypted == null) {
                        Result.failure(Exception("解密失败"))
                    } else {
                        AppLogger.debug(category, "解密响应: ${decrypted.length} chars", "UserBenefitRepository")
                        try {
                            val usage = repository.gson.fromJson(decrypted, UsageResponse::class.java)
                            Result.success(usage)
                        } catch (e: Exception) {
                            Result.failure(Exception("解析响应失败: ${e.message}"))
                        }
                    }
                }
            }

            // Publishing runs only on success, with null as the second argument. A failed result
            // is only logged and returned unchanged.
            result.onSuccess { usage ->
                repository.publishUsage(usage, null)
                AppLogger.debug(category, "ChangeUserName success", "UserBenefitRepository")
            }.onFailure { error ->
                AppLogger.error("ChangeUserName failed: ${error.message}", category, "UserBenefitRepository", null)
            }
        } catch (e: Exception) {
            // Exceptions thrown by encryption, the network call, body reading or publishing all
            // end here as a failed Result.
            AppLogger.error("ChangeUserName exception: ${e.message}", category, "UserBenefitRepository", null)
            Result.failure(e)
        }
    }
}
