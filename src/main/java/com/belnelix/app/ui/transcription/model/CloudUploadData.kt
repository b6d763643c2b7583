/*
 * Holds the request ID and status string that come back from an upload.
 */
package com.belnelix.app.ui.transcription.model

data class CloudUploadData(
    val requestId: String,
    val transcriptionStatus: String
)
