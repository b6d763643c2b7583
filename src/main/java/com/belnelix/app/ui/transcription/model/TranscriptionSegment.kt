package com.belnelix.app.ui.transcription.model

/**
 * Individual transcription segment with timing and speaker info
 */
data class TranscriptionSegment(
    val start: Double,    // Start time
    val end: Double,      // End time
    val text: String,
    val speaker: Int      // Speaker ID
)
