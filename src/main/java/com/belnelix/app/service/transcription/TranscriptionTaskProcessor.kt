/*
 * Runs one cloud transcription task from start to finish. If the task already has a requestId, it
 * is reused. Otherwise the source audio is validated, a WAV source is converted to a temporary MP3
 * when possible, and the chosen file is uploaded to get a requestId. The cloud result is then
 * polled through TranscriptionQueue, which also supplies the media processor, repositories,
 * analytics, status updates and coroutine scopes. A failed result marks the recording FAILED and
 * clears its requestId. A successful one saves segments, marks it COMPLETED, refreshes usage and,
 * for non-recovery tasks, launches an automatic summary.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.repository.SummaryFlowWrapper
import com.belnelix.app.direct.R
import com.belnelix.app.service.transcription.engine.CloudTranscriptionEngine
import com.belnelix.app.service.transcription.engine.CloudUploadAudioContinuation
import com.belnelix.app.ui.transcription.model.CloudUploadData
import com.belnelix.app.ui.transcription.model.TranscriptionTask
import com.belnelix.app.util.MediaFileProcessor
import com.belnelix.app.util.SentryReporter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.belnelix.app.core.LocalizedStrings
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/**
 * 处理单个转录任务：mp3 转换 -> 上传 -> 轮询 -> 保存结果 -> 触发总结
 */
internal class TranscriptionTaskProcessor(
    private val queue: TranscriptionQueue,
    private val task: TranscriptionTask
) {
    /**
     * Exceptions from both phases reach the caller. A failed cloud result does not throw; it is
     * recorded and run returns normally.
     */
    suspend fun run(scope: CoroutineScope) {
        // This is kept outside both try blocks so the upload catch and the polling finally can
        // delete the temporary MP3. It stays null for resumed tasks and for non-WAV sources.
        var mp3File: File? = null
        // ========== 上传阶段 ==========
        // 恢复任务已有 requestId，跳过转换+上传，直接轮询
        val requestId: String = if (task.requestId != null) {
            AppLogger.info(LogCategory.TRANSCRIPTION, "使用已有 requestId: ${task.requestId}, isRecovery=${task.isRecovery}", "Queue")
            task.requestId
        } else try {
            // 1. 检查源文件有效性
            val sourceFile = File(task.filePath)
            val sourceValidation = queue.mediaFileProcessor.validateFile(sourceFile)
            // The format match ignores case, so "WAV" and "wav" both take the conversion path.
            val isWavSource = sourceValidation.formatName.equals("wav", ignoreCase = true)

            if (!sourceValidation.isUsable) {
                // This check fails before any temporary file exists, so the catch has nothing to
                // delete.
                SentryReporter.report("cloud_upload_invalid_source_audio", "cloud transcription source audio validation failed", null, task.recordingId, sourceValidation, null, mapOf("request_stage" to "before_upload"), 36)
                throw AudioFileCorruptedException(queue.context.getString(R.string.audio_file_corrupted_message))
            }

            // 2. WAV 尝试转 MP3，失败降级到原始 WAV
            var uploadFile = sourceFile
            var uploadValidation = sourceValidation
            if (isWavSource) {
                val tempMp3 = runCatching { queue.mediaFileProcessor.createTempFile("mp3") }
                    .onFailure {
                        AppLogger.error("创建 MP3 临时文件失败，降级上传原始 WAV: ${it.message}", LogCategory.TRANSCRIPTION, "Queue")
                    }
                    .getOrNull()
                // The temporary file is recorded before conversion runs, so a throw from
                // conversion or validation still gets it cleaned up.
                mp3File = tempMp3
                val conversionResult = if (tempMp3 != null) {
                    // getOrElse turns an exception thrown by convertToMp3 into a failed Result. A
                    // thrown error and a returned failure are then handled the same way.
                    runCatching { queue.mediaFileProcessor.convertToMp3(sourceFile, tempMp3) }
                        .getOrElse { Result.failure(it) }
                } else {
                    null
                }
                val mp3ValidationResult = if (tempMp3 != null) queue.mediaFileProcessor.validateFile(tempMp3) else null

                // 3. 选择上传文件 + 查询达人贡献
                if (tempMp3 != null && conversionResult != null && conversionResult.isSuccess &&
                    mp3ValidationResult != null && mp3ValidationResult.isUsable
                ) {
                    AppLogger.info(LogCategory.TRANSCRIPTION, "WAV 转 MP3 成功，优先上传 MP3: ${tempMp3.absolutePath}, size=${tempMp3.length()}", "Queue")
                    uploadFile = tempMp3
                    uploadValidation = mp3ValidationResult
                } else {
                    // The reason comes from the first available source: the conversion exception's
                    // message, then the MP3 validation's failureReason, then a fixed text. If the
                    // conversion failed with a null message, the validation reason or fixed text
                    // is used instead.
                    val reason = conversionResult?.exceptionOrNull()?.message
                        ?: mp3ValidationResult?.failureReason
                        ?: if (tempMp3 == null) "临时文件创建失败" else "输出文件不存在或大小为 0"
                    AppLogger.error("WAV 转 MP3 不可用，降级上传原始 WAV: reason=$reason, wavSize=${sourceFile.length()}", LogCategory.TRANSCRIPTION, "Queue")
                    if (mp3ValidationResult != null && !mp3ValidationResult.isUsable) {
                        SentryReporter.report("cloud_upload_invalid_mp3_fallback_to_wav", "cloud transcription mp3 validation failed and fell back to wav", null, task.recordingId, mp3ValidationResult, null, mapOf("fallback" to "wav"), 36)
                    }
                }
            }
            // This reads only the first emitted value and casts it to Boolean. A cast failure
            // lands in the catch below.
            val isUserContributed = SummaryFlowWrapper(queue.preferenceRepository.dataStore.data).first() as Boolean

            // 4. 上传文件
            val engine = queue.cloudEngine as CloudTranscriptionEngine
            val language = task.language
            // The duration is in fractional seconds, so 90500 ms becomes 90.5.
            val durationSeconds = uploadValidation.durationMs / 1000.0
            val recordingTitle = task.recordingTitle
            val engineContext = engine.appContext
            val uploadStartMs = System.currentTimeMillis()
            AppLogger.info(LogCategory.TRANSCRIPTION, "开始上传音频文件: ${uploadFile.absolutePath}", "Cloud")
            // These checks apply to the final upload file. After a fallback, that is the original
            // WAV source.
            if (!uploadFile.exists()) {
                AppLogger.error("上传文件不存在: ${uploadFile.absolutePath}", LogCategory.TRANSCRIPTION, "Cloud")
                throw AudioFileCorruptedException(engineContext.getString(R.string.audio_file_corrupted_message))
            }
            if (uploadFile.length() <= 0L) {
                AppLogger.error("上传文件为空: ${uploadFile.absolutePath}", LogCategory.TRANSCRIPTION, "Cloud")
                throw AudioFileCorruptedException(engineContext.getString(R.string.audio_file_corrupted_message))
            }
            AppLogger.debug(LogCategory.TRANSCRIPTION, "文件信息:", "Cloud")
            AppLogger.debug(LogCategory.TRANSCRIPTION, "  文件名: ${uploadFile.name}", "Cloud")
            AppLogger.debug(LogCategory.TRANSCRIPTION, "  文件大小: ${uploadFile.length()} bytes (${uploadFile.length() / 1024} KB)", "Cloud")
            AppLogger.debug(LogCategory.TRANSCRIPTION, "  文件类型: ${uploadFile.extension}", "Cloud")
            // The blocking upload runs on the IO dispatcher so it stays off the caller's thread.
            val uploadData: CloudUploadData = withContext(Dispatchers.IO) {
                CloudUploadAudioContinuation(language, durationSeconds, isUserContributed, uploadFile, recordingTitle, engine, uploadStartMs).run()
            }

            // 5. 保存 requestId
            queue.saveRequestId(task.recordingId, uploadData.requestId)
            uploadData.requestId
        } catch (e: Throwable) {
            // 上传阶段失败时清理临时 mp3 文件
            mp3File?.let { MediaFileProcessor.deleteQuietly(it) }
            // Rethrowing skips the polling try entirely, so its finally never runs. That is why
            // the temporary MP3 is deleted in this catch.
            throw e
        }

        try {
            // ========== 轮询阶段（上传和恢复共用） ==========
            // 恢复任务 mp3File 为 null，仍执行云端队列轮询
            val pollStartMs = System.currentTimeMillis()
            val result = queue.pollCloudResult(task.recordingId, requestId)
            // Any status other than "succeeded" counts as a failure. The return still passes
            // through the finally, so the MP3 is deleted.
            if (result.transcriptionStatus != "succeeded") {
                queue.analytics.trackTranscriptionFailure(
                    id = task.recordingId,
                    msg = result.errorMessage
                )
                queue.updateStatus(task.recordingId, TranscriptionStatus.FAILED)
                queue.clearRequestId(task.recordingId)
                return
            }

            // 保存结果
            val currentRecording = queue.recordingRepository.recordingDao.getRecordingById(task.recordingId)
            // The previous status is read before saving. A recording already COMPLETED does not
            // report completion analytics again, while a missing recording (null) does.
            val shouldAnalytics = currentRecording?.transcriptionStatus != TranscriptionStatus.COMPLETED
            queue.saveSegments(task.recordingId, result)
            queue.updateStatus(task.recordingId, TranscriptionStatus.COMPLETED)
            val benefitRepository = queue.userBenefitRepository
            // The usage refresh runs on the benefit repository's own scope and is not awaited.
            benefitRepository.scope.launch { benefitRepository.refreshUsageData() }
            if (shouldAnalytics) {
                queue.analytics.trackTranscriptionDone(
                    id = task.recordingId,
                    method = task.method,
                    language = task.language,
                    audioDurationMs = task.audioDuration,
                    durationMs = System.currentTimeMillis() - pollStartMs
                )
            }

            // 恢复任务仅恢复转录，不在冷启动阶段自动走总结请求
            if (task.isRecovery) {
                AppLogger.info(LogCategory.TRANSCRIPTION, "冷启动恢复完成，跳过自动总结: recordingId=${task.recordingId}", "Queue")
            } else {
                // 自动总结
                queue.scope.launch { AutoSummaryJob(queue, task.recordingId).run() }
            }

        } finally {
            // 清理临时 mp3 文件
            mp3File?.let { MediaFileProcessor.deleteQuietly(it) }
        }
    }

}
