/*
 * Holds the polled state of one cloud transcription request, with segments and errorMessage null
 * unless supplied.
 */
package com.belnelix.app.ui.transcription.model

data class CloudStatusData(
    val requestId: String,
    val transcriptionStatus: String, // "queued", "submitting", "processing", "succeeded", "failed"
    val segments: List<TranscriptionSegment>? = null,
    val errorMessage: String? = null
)
