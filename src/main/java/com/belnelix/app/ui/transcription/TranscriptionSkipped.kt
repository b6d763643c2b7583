package com.belnelix.app.ui.transcription

/**
 * Transcription was skipped for this recording.
 */
object TranscriptionSkipped : TranscriptionState()
