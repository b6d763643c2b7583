package com.belnelix.app.service

/**
 * Closed set of recovery states; the idle, pending and done cases are objects in their own files.
 */
sealed class RecoveryState {
    /**
     * 已恢复的录音
     * @property recordingId 恢复的录音 ID
     * @property filePath 文件路径
     * @property duration 录音时长
     */
    data class RECOVERED(val recordingId: Long, val filePath: String, val duration: Long) : RecoveryState()
}
