/*
 * Holds the raw audio bytes and their file name for an upload.
 */
package com.belnelix.app.ui.transcription.model

data class CloudUploadRequest(
    val audioFile: ByteArray,
    val fileName: String
)
