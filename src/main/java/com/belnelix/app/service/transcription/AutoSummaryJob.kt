/*
 * Runs the optional summary step after a recording's transcription succeeds. It reads the current
 * auto-summary preference and, if it is on, asks the queue's summary service to summarize the
 * recording. Any exception is caught and logged, so the transcription result is left unchanged.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import kotlinx.coroutines.flow.first

/**
 * 转写成功后的自动总结任务。
 *
 * 自动总结是可选链路：转写成功不能因为总结失败而被改成失败。
 *
 * 职责：
 * 1. 读取自动总结开关
 * 2. 开启时调用 summaryService.summarize()
 * 3. 日志记录触发结果
 */
internal class AutoSummaryJob(
    private val queue: TranscriptionQueue,
    private val recordingId: Long
) {
    /**
     * Always returns normally: errors from the preference read or the summary call are logged
     * below and not rethrown.
     */
    suspend fun run() {
        // 在处理时读取最新的自动总结偏好
        try {
            val autoSummaryEnabled = queue.preferenceRepository.autoSummaryFlow.first()
            if (!autoSummaryEnabled) return
            AppLogger.info(LogCategory.TRANSCRIPTION, "转写完成，触发自动总结: recordingId=$recordingId", tag = "Queue")
            queue.summaryService.summarize(recordingId, null)
        } catch (e: Exception) {
            AppLogger.error("自动总结失败（不影响转写成功状态）: recordingId=$recordingId, error=${e.message}", LogCategory.TRANSCRIPTION, tag = "Queue")
        }
    }
}
