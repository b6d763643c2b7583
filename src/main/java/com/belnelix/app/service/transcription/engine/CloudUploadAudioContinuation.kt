/*
 * Uploads one audio file to the cloud transcription service and returns its task id as a queued
 * CloudUploadData. run() serializes language, duration and the push flag to JSON and encrypts it
 * under a fresh nonce. It then sends the audio unencrypted as one multipart part and the encrypted
 * params as another, calling uploadAudio on the engine's apiService with that nonce. startTime
 * comes from the caller, so the logged elapsed time covers work done before this object ran. Every
 * failure is logged and rethrown unchanged.
 */
package com.belnelix.app.service.transcription.engine

import com.belnelix.app.ui.transcription.model.CloudUploadData
import com.google.gson.Gson
import com.belnelix.app.logging.AppLogger
import java.io.File
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 上传音频文件到云端转录服务
 *
 * 流程：
 * 1. 生成 Nonce
 * 2. 构建请求参数并 JSON 序列化
 * 3. 使用 AppLogger 加密参数
 * 4. 构建 multipart/form-data 请求
 * 5. 调用 uploadAudio 接口
 * 6. 解析响应并返回 requestId
 */
internal class CloudUploadAudioContinuation(private val language: String, private val audioDurationSeconds: Double, private val transcriptionResultPushEnabled: Boolean, private val audioFile: File, private val fileName: String, private val engine: CloudTranscriptionEngine, private val startTime: Long) {
    private val category = LogCategory.TRANSCRIPTION

    suspend fun run(): CloudUploadData {
        return try {
            // 1. 生成 Nonce
            val nonce = AppLogger.generateNonce()
            AppLogger.debug(category, "生成 Nonce: $nonce", tag = "Cloud")

            // 2. 构建请求参数
            val params = mapOf(
                "lang" to language,
                "audio_duration" to audioDurationSeconds,
                "transcription_result_push_enabled" to transcriptionResultPushEnabled
            )

            // 3. JSON 序列化
            val gson = Gson()
            // For example, language "zh", 12.5 seconds and push enabled give
            // {"lang":"zh","audio_duration":12.5,"transcription_result_push_enabled":true}.
            val plainParamsString = gson.toJson(params)
            AppLogger.debug(category, "加密前 JSON: $plainParamsString", tag = "Cloud")

            // 4. 使用 AppLogger 加密参数
            val encryptedParams = AppLogger.encryptParams(plainParamsString, nonce)
                ?: throw Exception("加密 encrypted_params 参数失败")

            // DEBUG: 移动端加密调试
            AppLogger.debug(LogCategory.CRYPTO, "加密后 encrypted_params: $encryptedParams")
            // A null from encryptParams has already thrown above, before any file work starts.
            AppLogger.debug(LogCategory.CRYPTO, "加密后长度: ${encryptedParams.length}")

            // 5. 准备文件
            val fileExt = audioFile.extension.lowercase()
            val mediaType = when (fileExt) {
                "mp3" -> "audio/mpeg"
                "wav" -> "audio/wav"
                "m4a" -> "audio/mp4"
                "aac" -> "audio/aac"
                "amr" -> "audio/amr"
                else -> "audio/*"
            }.toMediaType()

            // OkHttp reads the file when the request is written, so it must still exist and stay
            // unchanged until uploadAudio returns.
            val requestFile = audioFile.asRequestBody(mediaType)
            // An empty or whitespace-only fileName falls back to the file's own name.
            val fileNameToUse = if (fileName.isBlank()) {
                audioFile.name
            } else {
                fileName
            }

            // 6. 构建 multipart 请求体
            val fileBody = MultipartBody.Part.createFormData("file", fileNameToUse, requestFile)
            // The encrypted string travels as a plain form field named "encrypted_params".
            val encryptedParamsBody = MultipartBody.Part.createFormData("encrypted_params", encryptedParams)

            AppLogger.debug(category, "请求参数:", tag = "Cloud")
            // length() reports 0 for a file that does not exist.
            AppLogger.debug(category, "  file: 明文传输 (${audioFile.length()} bytes)", tag = "Cloud")
            AppLogger.debug(category, "  encrypted_params: 加密传输", tag = "Cloud")
            AppLogger.debug(category, "  nonce: $nonce", tag = "Cloud")

            // 7. 调用上传接口
            AppLogger.debug(category, "调用 API: uploadAudio", tag = "Cloud")
            val response = engine.apiService.uploadAudio(
                nonce = nonce,
                file = fileBody,
                encryptedParams = encryptedParamsBody
            )

            // Elapsed runs from the caller-supplied startTime to the arrival of the response.
            val elapsed = System.currentTimeMillis() - startTime

            AppLogger.debug(category, "HTTP 响应码: ${response.code()}", tag = "Cloud")

            if (!response.isSuccessful) {
                // The error body is read only on this failure path and included in the message,
                // e.g. "上传失败: HTTP 500, 响应: …".
                val errorBody = response.errorBody()?.string()
                AppLogger.warn("上传失败: HTTP ${response.code()}", category, "Cloud")
                AppLogger.warn("错误响应体: $errorBody", category, "Cloud")
                throw Exception("上传失败: HTTP ${response.code()}, 响应: $errorBody")
            }

            // Unlike checkStatus, this body arrives already parsed, with code, message, isSuccess
            // and data.
            val body = response.body() ?: throw Exception("响应体为空")

            AppLogger.debug(category, "响应体: code=${body.code}, message=${body.message}", tag = "Cloud")

            // An HTTP 2xx is not enough; the service's own isSuccess must also hold. After that,
            // data must be non-null, because its taskId becomes requestId. The status is set
            // locally to "queued" rather than read from the reply.
            if (!body.isSuccess) {
                throw Exception("上传失败: ${body.message}")
            }

            // 8. 解析响应
            val result = CloudUploadData(
                requestId = body.data!!.taskId,
                transcriptionStatus = "queued"
            )

            AppLogger.info(category, "上传完成: ${audioFile.absolutePath}, requestId=${result.requestId}, status=${result.transcriptionStatus}", tag = "Cloud")
            AppLogger.debug(category, "上传耗时: ${elapsed}ms", tag = "Cloud")

            result
        } catch (e: Exception) {
            // The exception is logged and rethrown unchanged, including any from the data check
            // above.
            AppLogger.error("上传音频失败", category, "Cloud", e)
            throw e
        }
    }
}
