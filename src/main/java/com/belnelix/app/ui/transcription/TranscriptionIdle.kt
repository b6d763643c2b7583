package com.belnelix.app.ui.transcription

/**
 * No transcription in progress.
 */
object Idle : TranscriptionState()
