package com.belnelix.app.ui.transcription

/**
 * 轉錄佇列 UI 狀態。
 */
data class TranscriptionQueueUiState(
    val isLoading: Boolean = false,
    @JvmField
    val queueSize: Int = 0,
    val currentTask: String? = null
) {
}
