/*
 * Maps a status string from the cloud service onto a CloudTranscriptionStatus value, matching
 * without regard to case.
 */
package com.belnelix.app.ui.transcription.model

// Unrecognised status strings are treated as failures
fun parseCloudTranscriptionStatus(status: String): CloudTranscriptionStatus {
    // Lowercasing first lets "Succeeded" and "SUCCEEDED" both match, while an explicit "failed"
    // and any other text both give FAILED.
    return when (status.lowercase()) {
        "queued" -> CloudTranscriptionStatus.QUEUED
        "submitting" -> CloudTranscriptionStatus.SUBMITTING
        "processing" -> CloudTranscriptionStatus.PROCESSING
        "succeeded" -> CloudTranscriptionStatus.SUCCEEDED
        "failed" -> CloudTranscriptionStatus.FAILED
        else -> CloudTranscriptionStatus.FAILED
    }
}
