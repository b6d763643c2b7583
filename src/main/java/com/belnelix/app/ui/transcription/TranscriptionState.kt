package com.belnelix.app.ui.transcription

/**
 * Transcription state shown in the UI.
 */
sealed class TranscriptionState {

    /**
     * Cloud transcription quota is exhausted.
     *
     * @property resetDate Reset date, or null if unknown.
     */
    data class CloudExhausted(val resetDate: String?) : TranscriptionState()
}
