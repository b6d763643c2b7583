/*
 * Each event is a data class: two carry a display string, and the resummarize failure carries the
 * Throwable itself.
 */
package com.belnelix.app.ui.transcription

/**
 * One-shot events TranscriptionViewModel sends to its screen; TranscriptionEvent's are among them.
 */
sealed class UiEvent {
    data class ErrorEvent(val message: String) : UiEvent()
    data class CancelledTranscription(val message: String) : UiEvent()
    data class SummaryResummarizeError(val error: Throwable) : UiEvent()
}
