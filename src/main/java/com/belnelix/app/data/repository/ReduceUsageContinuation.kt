/*
 * Reports used transcription minutes to the server as an encrypted request and decodes the usage
 * returned. The reply is checked in this order: HTTP failure, empty body, status "error", then
 * decryption and parsing. A success is published together with deliveredPendingReportId. Failures
 * and thrown exceptions are each logged before being returned.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.UsageResponse
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

internal suspend fun UserBenefitRepository.reduceUsageContinuation(transcriptionMinutes: Float, deliveredPendingReportId: String?): Result<UsageResponse> = try {
        // For example, 2.5f goes out as {"transcription_minutes_used":2.5}.
        val requestData = mapOf("transcription_minutes_used" to transcriptionMinutes)
        val (nonce, requestBody) = buildEncryptedBody(requestData)
        val response = creemApi.reduceUsage(nonce, requestBody)
        val result: Result<UsageResponse> = when {
            !response.isSuccessful -> {
                val errMsg = ErrorBodyParser.parse(response.errorBody()?.string())
                // Falls back to the HTTP code and message when no backend error can be parsed.
                Result.failure(errMsg ?: Exception("HTTP ${response.code()}: ${response.message()}"))
            }
            response.body() == null -> Result.failure(Exception("响应体为空"))
            response.body()!!.status == "error" -> {
                val body = response.body()!!
                Result.failure(ApiException(body.error ?: "请求失败", body.err_code ?: 0, body.display_type ?: "toast", body.title))
            }
            else -> {
                // The !! here cannot fail, because the null body was handled by an earlier branch.
                val decryptedJson = AppLogger.decrypt(response.body()!!.msg, response.body()!!.nonce)
                if (decryptedJson != null) {
                    AppLogger.log(LogCategory.BILLING, "解密响应: ${decryptedJson.length} chars", "UserBenefitRepository")
                    try { Result.success(gson.fromJson(decryptedJson, UsageResponse::class.java)) } catch (e: Exception) { Result.failure(Exception("解析响应失败: ${e.message}")) }
                } else {
                     Result.failure(Exception("解密失败"))
                }
            }
        }
        result.onSuccess {
            // refreshUsage calls publishUsage with null, while this path passes the pending report
            // id through.
            publishUsage(it, deliveredPendingReportId)
            AppLogger.log(LogCategory.BILLING, "ReduceUsage success", "UserBenefitRepository")
        }
        // Only returned failures are logged here; thrown exceptions are logged in the catch below.
        result.exceptionOrNull()?.let { error ->
            AppLogger.logError("ReduceUsage failed: ${error.message}", LogCategory.BILLING, "UserBenefitRepository", null)
        }
        result
    } catch (e: Exception) {
        AppLogger.logError("ReduceUsage exception: ${e.message}", LogCategory.BILLING, "UserBenefitRepository", null)
        Result.failure(e)
    }
