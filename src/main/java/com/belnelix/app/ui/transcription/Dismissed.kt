package com.belnelix.app.ui.transcription

/**
 * Singleton event with no payload, unlike Error, which carries a message.
 */
object Dismissed : TranscriptionEvent()
