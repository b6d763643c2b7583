package com.belnelix.app.ui.transcription

/**
 * Sealed, so its subclasses must stay in this package and module.
 */
sealed class TranscriptionEvent {

    data class Error(val message: String) : TranscriptionEvent()
}
