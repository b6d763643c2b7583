package com.belnelix.app.service

/**
 * Events emitted through RecordingTracker.eventsFlow, whose replay of one gives late collectors
 * the latest event.
 */
sealed class PlaybackEvent {
    /**
     * @property recordingId 录音 ID
     * @property filePath 文件路径
     * @property shouldNavigate 是否导航
     * @property warningMessage 警告信息
     */
    data class Completed(
        val recordingId: Long,
        val filePath: String,
        val shouldNavigate: Boolean = true,
        val warningMessage: String? = null
    ) : PlaybackEvent()

    /**
     * @property message 错误信息
     */
    data class Error(val message: String) : PlaybackEvent()

    /**
     * @property recordingId 录音 ID
     * @property filePath 文件路径
     */
    data class Started(val recordingId: Long, val filePath: String) : PlaybackEvent()
}
