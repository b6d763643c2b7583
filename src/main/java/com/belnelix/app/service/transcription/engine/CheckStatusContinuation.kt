/*
 * Asks the cloud service for the status of one transcription request and returns the parsed
 * status. The request id is serialized to JSON, encrypted with a fresh nonce, and posted as an
 * octet-stream body together with that same nonce. Any HTTP failure, empty body or parse error is
 * logged and rethrown to the caller.
 */
package com.belnelix.app.service.transcription.engine

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.ui.transcription.model.CloudStatusData
import com.google.gson.Gson
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The caller supplies startTime, so the logged duration covers everything since that moment, not
 * just this one request.
 */
suspend fun CloudTranscriptionEngine.queryTranscriptionStatus(requestId: String, startTime: Long): CloudStatusData {
    try {
        val nonce = AppLogger.generateNonce()
        AppLogger.d(LogCategory.TRANSCRIPTION, "生成 Nonce: $nonce", "Cloud")

        val requestBody = mapOf("request_id" to requestId)
        val gson = Gson()
        val plainText = gson.toJson(requestBody)
        AppLogger.d(LogCategory.TRANSCRIPTION, "请求参数: $plainText", "Cloud")
        val encryptedBody =
            AppLogger.encryptRequest(plainText, nonce)
                ?: throw Exception("加密请求失败")

        AppLogger.d(LogCategory.CRYPTO, "加密请求体长度: ${encryptedBody.length}", null)
        AppLogger.d(LogCategory.CRYPTO, "加密请求体预览: ${encryptedBody.take(80)}...", null)

        // 创建加密请求体
        val requestMediaType = "application/octet-stream".toMediaType()
        val requestBodyPart = encryptedBody.toRequestBody(requestMediaType)

        AppLogger.d(LogCategory.TRANSCRIPTION, "调用 API: checkStatus", "Cloud")
        val response = apiService.checkStatus(nonce, requestBodyPart)
        val duration = System.currentTimeMillis() - startTime

        AppLogger.d(LogCategory.TRANSCRIPTION, "HTTP 响应码: ${response.code()}", "Cloud")
        if (!response.isSuccessful) {
            val errorMessage = "查询状态失败: HTTP ${response.code()}"
            AppLogger.w(errorMessage, LogCategory.TRANSCRIPTION, "Cloud")
            throw Exception(errorMessage)
        }

        val responseBody =
            response.body()
                ?: throw Exception("响应体为空")

        // string() reads and consumes the body, so the raw text is kept here and used for both
        // logging and parsing.
        val responseText = responseBody.string()
        AppLogger.d(LogCategory.TRANSCRIPTION, "响应体: $responseText", "Cloud")

        val statusData = parseStatusResponse(responseText)
        AppLogger.d(LogCategory.TRANSCRIPTION, "轮询状态: $requestId -> ${statusData.transcriptionStatus}", "Cloud")

        // Only the "succeeded" status adds an info log with the segment count; a null segment list
        // counts as 0.
        if (statusData.transcriptionStatus == "succeeded") {
            val segmentCount = statusData.segments?.size ?: 0
            AppLogger.i(LogCategory.TRANSCRIPTION, "轮询完成: $requestId, 获取到 $segmentCount 个分段", "Cloud")
        }

        AppLogger.d(LogCategory.TRANSCRIPTION, "查询耗时: ${duration}ms", "Cloud")

        return statusData
    } catch (e: Exception) {
        AppLogger.e("查询状态失败", LogCategory.TRANSCRIPTION, "Cloud", e)
        // The exception is logged and rethrown unchanged, so the caller still decides whether to
        // retry the poll or stop.
        throw e
    }
}
