/*
 * Holds an upload reply, where data and error both default to null.
 */
package com.belnelix.app.ui.transcription.model

data class CloudUploadResponse(
    val status: String,
    val data: CloudUploadData? = null,
    val error: String? = null
)
