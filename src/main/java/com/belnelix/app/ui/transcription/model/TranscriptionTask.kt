package com.belnelix.app.ui.transcription.model

import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus

/**
 * 转写任务
 *
 * 用于 UI 展示的任务队列面板，管理所有录音的转写任务。
 */
data class TranscriptionTask(
    val recordingId: Long,
    val recordingTitle: String,
    val filePath: String,
    val method: TranscriptionMethod,
    val status: TranscriptionStatus,
    val language: String = "zh-CN",
    val addedAt: Long = System.currentTimeMillis(),
    /** 任务 ID */
    val requestId: String? = null,
    /** 音频时长 */
    val audioDuration: Long = 0L,
    /** 是否是恢复的任务 */
    val isRecovery: Boolean = false
)
