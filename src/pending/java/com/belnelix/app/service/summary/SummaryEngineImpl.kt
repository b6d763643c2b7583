package com.belnelix.app.service.summary

import androidx.annotation.Keep
import com.belnelix.app.BuildConfig
import com.belnelix.app.network.api.CloudSummaryApiService
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SummaryEngineImpl @Inject constructor(
    private val apiService: CloudSummaryApiService,
    private val gson: Gson
) : SummaryEngine {

    /**
     * Returns the remote task id rather than summary text. runCatching turns every thrown
     * exception into Result.failure, and the work runs on the IO dispatcher.
     */
    override suspend fun summarize(originalText: String, templateType: String): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            // 1. 获取提示词
            val (systemPrompt, userPrompt) = try {
                SummaryTemplateRepository.getPromptForTemplate(originalText, templateType)
            } catch (e: Exception) {
                // Any repository failure is reported as this one type, with no cause attached.
                throw SummaryPromptLoadException("Failed to load summary prompts")
            }

            // 1.1 校验提示词
            if (systemPrompt.isNullOrBlank()) {
                throw SummaryPromptParseException("Missing system prompt")
            }
            if (userPrompt.isNullOrBlank()) {
                throw SummaryPromptParseException("Missing user prompt")
            }

            // 2. 构建请求
            val paramsJson = try {
                gson.toJson(SummaryRequestParams(systemPrompt, userPrompt, 0))
            } catch (e: Exception) {
                throw SummarySerializationException("Failed to serialize summary request")
            }

            // Summary and translation submit to the same build-config template and differ only in
            // their prompts.
            val request = MinimaxTaskRequest(
                templateId = BuildConfig.REMOTE_SUMMARY_TEMPLATE_ID,
                paramsJson = paramsJson,
                platform = "Android"
            )

            // 3. 调用服务接口
            val auth = try {
                apiService.submitTask(request)
            } catch (e: Exception) {
                throw SummaryApiException("Summary request failed", e)
            }

            // A blank message counts as absent, so it is left out of the error text below.
            val message = auth.message?.takeIf { it.isNotBlank() }
            val taskId = auth.data?.taskId?.takeIf { it.isNotBlank() }

            // The code is checked before the task id, so a non-zero code fails even when a task id
            // is present.
            if (auth.code != 0) {
                // Quota detection needs the server message to match this string exactly. Any other
                // wording falls through to SummaryApiException.
                if (message == "基础额度不足，请先订阅") {
                    throw InsufficientQuotaException("Summary request rejected: quota insufficient")
                }

                // For example, code=5 with message "busy" gives "Summary request rejected: code=5,
                // message=busy", and a null message gives "...code=5".
                throw SummaryApiException(
                    "Summary request rejected: code=${auth.code}${message?.let { ", message=$it" }.orEmpty()}"
                )
            }

            if (taskId == null) {
                throw SummaryApiException("Summary response invalid: taskId is empty")
            }
            taskId
        }
    }

    /**
     * Unlike summarize, exceptions from the prompt repository, Gson and the API reach
     * Result.failure unwrapped. The whole response is returned on success.
     */
    override suspend fun translate(
        text: String,
        targetLanguage: String
    ): Result<TranslationTaskResponse> = withContext(Dispatchers.IO) {
        runCatching {
            val translationPrompt = TranslationPromptRepository.getPromptForLanguage(text, targetLanguage)
            val paramsJson = gson.toJson(
                TranslationRequestParams(
                    system_prompt = translationPrompt.systemPrompt,
                    user_prompt = translationPrompt.userPrompt,
                    quota_mode = 0
                )
            )

            val request = MinimaxTaskRequest(
                templateId = BuildConfig.REMOTE_SUMMARY_TEMPLATE_ID,
                paramsJson = paramsJson,
                platform = "Android"
            )

            val auth = apiService.submitTask(request)
            val message = auth.message?.takeIf { it.isNotBlank() }
            val taskId = auth.data?.taskId?.takeIf { it.isNotBlank() }

            // A zero code with no task id also lands here, and its message reports code=0.
            if (auth.code != 0 || taskId == null) {
                if (message == "基础额度不足，请先订阅") {
                    throw InsufficientQuotaException("Translation request rejected: quota insufficient")
                }
                throw TranslationException(
                    "Translation request rejected: code=${auth.code}${message?.let { ", message=$it" }.orEmpty()}"
                )
            }
            auth
        }
    }

    @Keep
    data class SummaryRequestParams(
        @SerializedName("system_prompt") val system_prompt: String,
        @SerializedName("user_prompt") val user_prompt: String,
        @SerializedName("quota_mode") val quota_mode: Int
    )

    @Keep
    data class SummaryResponseData(
        @SerializedName("output_text") val output_text: String?
    )

}
