package com.belnelix.app.ui.transcription

/**
 * Transcription has completed.
 */
object Completed : TranscriptionState()
