package com.belnelix.app.ui.transcription

/**
 * Transcription was paused.
 */
object TranscriptionPaused : TranscriptionState()
