/*
 * Sealed set of UI events: three carry a message, two are data-less signals.
 */
package com.belnelix.app.ui.transcription

sealed class TranscriptionEvent : UiEvent() {

    data class Error(val message: String) : TranscriptionEvent()

    object Dismissed : TranscriptionEvent()

    data class ErrorEvent(val message: String) : TranscriptionEvent()

    data class TranscriptionError(val message: String) : TranscriptionEvent()

    object EnqueueRequested : TranscriptionEvent()
}
