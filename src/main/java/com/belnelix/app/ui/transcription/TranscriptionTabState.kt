/*
 * Six singleton states and three data cases. AudioTooLong keeps its limit as a Double, so a limit
 * such as 1.5 minutes survives. The cloud and local exhausted states each carry a reset date that
 * may be null.
 */
package com.belnelix.app.ui.transcription

/**
 * What the transcription tab of TranscriptionViewModel shows (written from the view model's uses).
 */
sealed class TranscriptionTabState {
    object Idle : TranscriptionTabState()
    object Loading : TranscriptionTabState()
    object Ready : TranscriptionTabState()
    object ViewTranscript : TranscriptionTabState()
    object Unsupported : TranscriptionTabState()
    object QuotaUnavailable : TranscriptionTabState()
    data class AudioTooLong(val limitMinutes: Double) : TranscriptionTabState()
    data class CloudExhausted(val resetDate: String?) : TranscriptionTabState()
    data class LocalExhausted(val resetDate: String?) : TranscriptionTabState()
}
