/*
 * Transcribes one queued recording with the local engine and stores the result through the queue.
 * If the engine rejects the file's format, the audio is first converted into a temporary WAV,
 * which is deleted in finally whether or not transcription succeeds.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.service.transcription.engine.LocalTranscriptionEngineImpl
import com.belnelix.app.ui.transcription.model.TranscriptionResult
import com.belnelix.app.ui.transcription.model.TranscriptionTask
import com.belnelix.app.util.MediaFileProcessor
import java.io.File

/**
 * 处理单个转写任务。
 *
 * 职责：
 * 1. 音频格式检查；需要时创建临时 WAV 文件
 * 2. 调用本地转写引擎
 * 3. 解析 native 层返回 JSON 并保存转写分段
 * 4. 增加使用时长、记录行为分析
 */
internal class TranscriptionTaskRunner(
    private val queue: TranscriptionQueue,
    private val task: TranscriptionTask
) {
    suspend fun run() {
        val originalFile = File(task.filePath)
        val engine = queue.localEngine as LocalTranscriptionEngineImpl

        val needsConversion = !engine.checkAudioFormat(task.filePath)
        val tempWav = if (needsConversion) queue.mediaFileProcessor.createTempFile(extension = "wav") else null
        val audioFile = tempWav ?: originalFile

        try {
            // A failed conversion throws here, inside the try, so the temp file is still removed.
            if (tempWav != null) queue.mediaFileProcessor.convertToWav(originalFile, tempWav).getOrThrow()
            // 计时从格式转换完成之后开始，只统计转写本身的耗时
            val transcriptionStartTime = System.currentTimeMillis()
            val selectedLanguage = task.language
            val resultJson = engine.transcribeAudio(audioFile.absolutePath, selectedLanguage)
            val result = queue.gson.fromJson(resultJson, TranscriptionResult::class.java)

            // Segments are saved before the status becomes COMPLETED. If any step here throws, the
            // later steps and the analytics event are skipped.
            queue.saveSegments(task.recordingId, result)
            queue.updateStatus(task.recordingId, TranscriptionStatus.COMPLETED)
            queue.userBenefitRepository.recordDuration(task.recordingId, task.audioDuration)

            // For example, a start of 1000 ms and an end of 4500 ms give 3500 ms, with conversion
            // time excluded.
            val transcriptionDuration = System.currentTimeMillis() - transcriptionStartTime
            queue.analytics.trackTranscriptionDone(
                id = task.recordingId,
                method = task.method,
                language = selectedLanguage,
                audioDurationMs = task.audioDuration,
                durationMs = transcriptionDuration
            )
        } finally {
            // needsConversion is true exactly when tempWav exists, so audioFile is the temp WAV
            // here and the original recording is never deleted.
            if (needsConversion) {
                MediaFileProcessor.deleteQuietly(audioFile)
            }
        }
    }
}
