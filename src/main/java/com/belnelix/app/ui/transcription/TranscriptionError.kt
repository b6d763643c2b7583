/*
 * Sealed, so a when over it can cover every case without an else branch. The nested cases carry
 * details such as a minute limit or a nullable reset date.
 */
package com.belnelix.app.ui.transcription

/**
 * 轉錄錯誤類型分類。
 */
sealed class TranscriptionError {
    data class AudioExtractionFailed(val message: String?) : TranscriptionError()

    data class AudioTooLong(val limitMinutes: Double) : TranscriptionError()

    data class CloudExhausted(val resetDate: String?) : TranscriptionError()

    data class LocalExhausted(val resetDate: String?) : TranscriptionError()
}
