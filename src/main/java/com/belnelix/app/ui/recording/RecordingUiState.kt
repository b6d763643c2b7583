package com.belnelix.app.ui.recording

/**
 * 录音界面 UI 状态
 * 管理录音时间显示等 UI 相关的状态
 */
data class RecordingUiState(
    val isRecording: Boolean = false,
    val isPaused: Boolean = false,
    val duration: Long = 0,
    val amplitude: Float = 0f,
    val filePath: String? = null,
    val recordingId: Long = 0,
    val showDuration: String = "00:00:00"
)
