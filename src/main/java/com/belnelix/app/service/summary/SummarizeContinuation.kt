/*
 * Sends caller-supplied system and user prompts to the summarize endpoint and wraps the returned
 * output_text in a SummaryResult. The request and response path matches generateTitleContinuation:
 * JSON parameters encrypted with a fresh nonce, HTTP and API error checks, decryption with the
 * response nonce, then parsing.
 */
package com.belnelix.app.service.summary

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.logging.LogCategory
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun SummaryEngineImpl.summarizeContinuation(
    systemPrompt: String,
    userPrompt: String,
): Result<SummaryResult> {
    val logCategory = LogCategory.TRANSCRIPTION
    return try {
        // quota_mode is 0 here; the title request sends 1.
        val requestParams = SummaryEngineImpl.SummaryRequestParams(
            system_prompt = systemPrompt,
            user_prompt = userPrompt,
            quota_mode = 0,
        )
        val jsonParams = gson.toJson(requestParams)
        val nonce = AppLogger.generateNonce()
        val encryptedParams = AppLogger.encrypt(jsonParams, nonce)
            ?: return Result.failure(Exception("加密失败"))
        val requestBody = encryptedParams.toRequestBody("text/plain".toMediaType())
        val response = apiService.summarize(nonce, requestBody)
        if (!response.isSuccessful) {
            return Result.failure(Exception("API 请求失败: ${response.code()}"))
        }
        val apiResponse = response.body()
            ?: return Result.failure(Exception("响应体为空"))
        // Failures returned here and in the other early returns skip the catch block and are not
        // logged; only thrown exceptions reach logError.
        if (apiResponse.status == "error") {
            return Result.failure(
                ApiException(
                    message = apiResponse.error ?: "",
                    errCode = apiResponse.err_code ?: 0,
                    displayType = apiResponse.display_type?.takeUnless { it.isBlank() } ?: "toast",
                    title = apiResponse.title,
                )
            )
        }
        val decrypted = AppLogger.decrypt(apiResponse.msg, apiResponse.nonce)
            ?: return Result.failure(Exception("解密失败"))
        val summaryResponse = try {
            gson.fromJson(decrypted, SummaryEngineImpl.SummaryResponseData::class.java)
        } catch (e: Exception) {
            return Result.failure(Exception("解析响应 JSON 失败: ${e.message}"))
        }
        val outputText = summaryResponse.output_text
            ?: return Result.failure(Exception("响应中缺少 output_text 字段"))
        // This logs at most the first 100 characters, and the ellipsis is appended even when the
        // text is shorter.
        AppLogger.logInfo(
            logCategory,
            "总结完成: ${outputText.take(100)}...",
            "SummaryEngineImpl",
        )
        // Unlike the title path, the output text is not trimmed here.
        Result.success(
            SummaryResult(outputText, "ok")
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of being turned into a failed
        // Result.
        throw e
    } catch (e: Exception) {
        AppLogger.logError(
            "总结失败",
            logCategory,
            "SummaryEngineImpl",
            e,
        )
        Result.failure(e)
    }
}
