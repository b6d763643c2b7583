package com.belnelix.app.ui.transcription

/**
 * Transcription was cancelled.
 */
object Cancelled : TranscriptionState()
