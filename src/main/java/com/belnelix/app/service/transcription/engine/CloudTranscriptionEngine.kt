/*
 * Polls a cloud transcription service for a job's status and turns the reply into CloudStatusData.
 * queryTranscriptionStatus runs on the IO dispatcher. It encrypts the request id under a fresh
 * nonce, posts it through apiService.checkStatus, and passes the raw body to parseStatusResponse.
 * parseStatusResponse decrypts the payload with the response's own nonce and maps it. The engine
 * keeps no mutable state. Its public apiService is also what CloudUploadAudioContinuation uses for
 * uploads. Server-reported errors surface as ApiException and other failures as plain Exception.
 */
package com.belnelix.app.service.transcription.engine

import android.content.Context
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.network.api.CloudTranscriptionApiService
import com.belnelix.app.ui.transcription.model.CloudStatusData
import com.belnelix.app.ui.transcription.model.TranscriptionSegment
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 云端转录引擎（基于 Retrofit API）
 * 通过 Retrofit 调用云端 API 进行转录
 */
class CloudTranscriptionEngine @Inject constructor(
    @param:ApplicationContext val appContext: Context,
    val apiService: CloudTranscriptionApiService
) : TranscriptionCallback {

    /**
     * Used by most log calls below; the crypto lines log under LogCategory.CRYPTO instead, and the
     * final error log in queryTranscriptionStatus passes only a tag.
     */
    private val category = LogCategory.TRANSCRIPTION

    init {
        AppLogger.info(category, "CloudTranscriptionEngine 初始化（使用 Retrofit）", tag = "Cloud")
        AppLogger.debug(category, "使用 API 服务: CloudTranscriptionApiService", tag = "Cloud")
    }

    /**
     * 解析状态查询响应
     */
    internal fun parseStatusResponse(responseBody: String): CloudStatusData {
        // Parses two layers. The outer JSON holds "status" plus either error fields or "nonce" and
        // "msg". "msg" decrypts to inner JSON with request_id, transcription_status, and optional
        // segments and error_message. A server error leaves as ApiException; every other failure as a plain
        // Exception prefixed "解析状态响应失败: " with the original kept as its cause.
        return try {
            // A malformed body makes parseString throw, and a JSON array or primitive makes
            // asJsonObject throw; both end in the wrapped Exception at the bottom.
            val json = JsonParser.parseString(responseBody).asJsonObject

            // 第一步：解析外层 JSON
            val status = json.get("status").asString
            // If "status" is absent, get returns null and asString throws, which also becomes the
            // wrapped Exception rather than an ApiException.
            AppLogger.debug(category, "解析状态响应 - status: $status", tag = "Cloud")

            // 检查是否是错误响应
            if (status == "error") {
                // The ?. only covers an absent field; a field present as JSON null is JsonNull,
                // whose asString throws, so that error reply becomes a wrapped Exception instead.
                val errorMsg = json.get("error")?.asString ?: ""
                // err_code defaults to 0 when absent.
                val errCode = json.get("err_code")?.asInt ?: 0
                // Blank and absent display_type both fall back to "toast", e.g. "   " gives
                // "toast"; a blank title stays null.
                val displayType = json.get("display_type")?.asString?.takeIf { it.isNotBlank() } ?: "toast"
                val title = json.get("title")?.asString?.takeIf { it.isNotBlank() }
                AppLogger.warn("服务器返回错误: $errorMsg", category, "Cloud")
                throw ApiException(
                    message = errorMsg,
                    errCode = errCode,
                    displayType = displayType,
                    title = title
                )
            }

            // Any status other than "error" reaches this point, and then both nonce and msg are
            // required.
            val nonce = json.get("nonce").asString
            val encryptedMsg = json.get("msg").asString

            AppLogger.debug(LogCategory.CRYPTO, "收到加密响应")
            AppLogger.debug(LogCategory.CRYPTO, "Nonce: $nonce")
            AppLogger.debug(LogCategory.CRYPTO, "加密消息长度: ${encryptedMsg.length}")

            // 解密响应
            val decryptedJson = AppLogger.decryptMessage(encryptedMsg, nonce)
                ?: throw Exception("解密响应失败")

            // Reaching here means decryptMessage returned non-null; a null result threw above, and
            // the caller sees "解析状态响应失败: 解密响应失败".
            AppLogger.debug(LogCategory.CRYPTO, "解密后的消息: ${decryptedJson.length} chars")

            // 第二步：解析解密后的 JSON
            val resultJson = JsonParser.parseString(decryptedJson).asJsonObject

            // The request_id returned is the one inside the decrypted payload; it is not compared
            // with the id that was queried.
            val requestId = resultJson.get("request_id").asString
            val transcriptionStatus = resultJson.get("transcription_status").asString

            AppLogger.debug(category, "解析转录结果:", tag = "Cloud")
            AppLogger.debug(category, "  request_id: $requestId", tag = "Cloud")
            AppLogger.debug(category, "  transcription_status: $transcriptionStatus", tag = "Cloud")

            // 提取分段（如果有 segments 字段）
            val segments = if (resultJson.has("segments") && !resultJson.get("segments").isJsonNull) {
                // An empty array yields an empty list, not null, so the caller can tell
                // "segments": [] apart from an absent field. A single element missing start, end,
                // text or speaker fails the whole parse.
                val segmentsArray = resultJson.getAsJsonArray("segments")
                segmentsArray.map { element ->
                    val obj = element.asJsonObject
                    TranscriptionSegment(
                        start = obj.get("start").asDouble,
                        end = obj.get("end").asDouble,
                        text = obj.get("text").asString,
                        speaker = obj.get("speaker").asInt
                    )
                }
            } else {
                null
            }

            // Each segment's full text is written to the debug log.
            if (segments != null) {
                AppLogger.debug(category, "分段数量: ${segments.size}", tag = "Cloud")
                segments.forEachIndexed { index, seg ->
                    AppLogger.debug(category, "  分段 $index:", tag = "Cloud")
                    AppLogger.debug(category, "    时间: ${seg.start}s - ${seg.end}s", tag = "Cloud")
                    AppLogger.debug(category, "    文本: ${seg.text}", tag = "Cloud")
                    AppLogger.debug(category, "    说话人: ${seg.speaker}", tag = "Cloud")
                }
            }

            // 提取错误信息（如果有 error_message 字段）
            val errorMessage = if (resultJson.has("error_message") && !resultJson.get("error_message").isJsonNull) {
                // Unlike the outer "error" status, an inner error_message does not throw; it
                // reaches the caller as data alongside transcriptionStatus.
                resultJson.get("error_message").asString
            } else {
                null
            }

            if (errorMessage != null) {
                AppLogger.warn("错误消息: $errorMessage", category, "Cloud")
            }

            // segments and errorMessage are null when the fields are absent or JSON null.
            CloudStatusData(
                requestId = requestId,
                transcriptionStatus = transcriptionStatus,
                segments = segments,
                errorMessage = errorMessage
            )
        } catch (e: ApiException) {
            // This catch must precede the generic one, or server errors would lose their errCode,
            // displayType and title inside the wrapping Exception.
            throw e
        } catch (e: Exception) {
            AppLogger.error("解析状态响应失败", category, "Cloud", e)
            // When the cause has no message the text reads "解析状态响应失败: null".
            throw Exception("解析状态响应失败: ${e.message}", e)
        }
    }

    /**
     * 查询转录状态
     */
    suspend fun queryTranscriptionStatus(requestId: String): CloudStatusData {
        // Taken before the switch to IO, so the logged time includes dispatch, encryption and the
        // network call, but not body reading or parsing (endTime is taken first).
        val startTime = System.currentTimeMillis()

        AppLogger.debug(LogCategory.TRANSCRIPTION, "查询转录状态: $requestId", tag = "Cloud")

        // The network call and the body read block, so both run on Dispatchers.IO.
        return withContext(Dispatchers.IO) {
            try {
                // 1. 生成 Nonce
                val nonce = AppLogger.generateNonce()
                // The same nonce feeds encryptParams and is passed to checkStatus, so the two must
                // stay paired for each request.
                AppLogger.debug(category, "生成 Nonce: $nonce", tag = "Cloud")

                // 2. 构建请求参数
                val params = mapOf("request_id" to requestId)

                // 3. JSON 序列化
                val gson = Gson()
                // For requestId "abc" this gives {"request_id":"abc"}.
                val plainParamsString = gson.toJson(params)
                AppLogger.debug(category, "加密前 JSON: $plainParamsString", tag = "Cloud")

                // 4. 使用 AppLogger 加密参数
                val encryptedParams = AppLogger.encryptParams(plainParamsString, nonce)
                    ?: throw Exception("加密 encrypted_params 参数失败")

                // A null from encryptParams has already thrown above; the catch at the end logs it
                // and rethrows it unchanged.
                AppLogger.debug(category, "加密后长度: ${encryptedParams.length}", tag = "Cloud")

                // 5. 构建 JSON 请求体
                val jsonBody = """{"encrypted_params": "$encryptedParams"}"""

                AppLogger.debug(category, "调用 API: checkStatus", tag = "Cloud")
                AppLogger.debug(category, "Nonce Header: $nonce", tag = "Cloud")

                val response = apiService.checkStatus(
                    nonce = nonce,
                    body = jsonBody.toRequestBody("application/json".toMediaTypeOrNull())
                )

                // Measured as soon as the response arrives.
                val endTime = System.currentTimeMillis()
                val elapsed = endTime - startTime

                AppLogger.debug(category, "HTTP 响应码: ${response.code()}", tag = "Cloud")

                // A non-2xx status throws without reading the error body, e.g. 503 gives "查询失败:
                // HTTP 503".
                if (!response.isSuccessful) {
                    throw Exception("查询失败: HTTP ${response.code()}")
                }

                // An OkHttp ResponseBody can be read only once, so the string is kept and reused
                // for logging and parsing. A null body throws "响应体为空".
                val responseBody = response.body()?.string() ?: throw Exception("响应体为空")

                AppLogger.debug(category, "响应体: $responseBody", tag = "Cloud")

                // 6. 解析响应得到 (transcript, status)
                val result = parseStatusResponse(responseBody)

                AppLogger.debug(category, "状态: ${result.transcriptionStatus}", tag = "Cloud")
                AppLogger.debug(category, "查询耗时: ${elapsed}ms", tag = "Cloud")

                result
            } catch (e: Exception) {
                // The exception is rethrown as is, so an ApiException from parseStatusResponse
                // keeps its fields, and coroutine cancellation still propagates.
                AppLogger.error("查询转录状态失败", tag = "Cloud", throwable = e)
                throw e
            }
        }
    }
}
