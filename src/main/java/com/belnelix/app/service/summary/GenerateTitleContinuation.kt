/*
 * Asks the summarize endpoint for a short title of an existing summary and returns it as a Result.
 * The language name and prompt are built first. The parameters are then turned into JSON,
 * encrypted with a fresh nonce and posted as plain text. The reply is checked for HTTP and API
 * errors, decrypted with its own nonce and parsed for output_text.
 */
package com.belnelix.app.service.summary

import com.belnelix.app.logging.AppLogger
import app.locale.LanguageUtil
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.logging.LogCategory
import java.util.concurrent.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun SummaryEngineImpl.generateTitleContinuation(
    summaryLanguage: String,
    summaryText: String,
): Result<String> {
    val logCategory = LogCategory.TRANSCRIPTION
    return try {
        // The language is resolved in order: exact lookup by code, then a case-insensitive match
        // in supportedLanguages, then the literal English. The Chinese display name that results
        // is placed at the end of the prompt.
        val languageName = summaryLanguage.let { code ->
            LanguageUtil.findLanguageByCode(code)?.displayNameChinese
                ?: LanguageUtil.supportedLanguages
                    .find { code.equals(it.code, ignoreCase = true) }?.displayNameChinese
                ?: "English"
        }
        val systemPrompt = "你是一个智能总结助手"
        val userPrompt = buildString {
            append("以下是智能总结的内容：\n\n")
            append(summaryText)
            append("\n\n")
            append("请为这个智能总结生成一个合适的标题，简单的一句话就行，尽量不要超过20个字，不要带特殊符号，不要换行。请使用")
            append(languageName)
        }
        // quota_mode is 1 here, while summarizeContinuation sends 0 to the same endpoint.
        val requestParams = SummaryEngineImpl.SummaryRequestParams(
            system_prompt = systemPrompt,
            user_prompt = userPrompt,
            quota_mode = 1,
        )
        val jsonParams = gson.toJson(requestParams)
        val nonce = AppLogger.generateNonce()
        // A null from encrypt ends with a failure before any request is sent.
        val encryptedParams = AppLogger.encrypt(jsonParams, nonce)
            ?: return Result.failure(Exception("加密失败"))
        val requestBody = encryptedParams.toRequestBody("text/plain".toMediaType())
        val response = apiService.summarize(nonce, requestBody)
        if (!response.isSuccessful) {
            // Early returns such as this one bypass the catch, so they are not logged; only thrown
            // exceptions, such as one from the summarize call, reach logError.
            return Result.failure(Exception("API 请求失败: ${response.code()}"))
        }
        val apiResponse = response.body()
            ?: return Result.failure(Exception("响应体为空"))
        // A null error gives an empty message, a null err_code gives 0, and a null or blank
        // display_type gives toast.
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
        AppLogger.logInfo(
            logCategory,
            "标题生成完成: $outputText",
            "SummaryEngineImpl",
        )
        // Only the returned value is trimmed; the log line above shows the raw text.
        Result.success(outputText.trim())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLogger.logError(
            "标题生成失败",
            logCategory,
            "SummaryEngineImpl",
            e,
        )
        Result.failure(e)
    }
}
