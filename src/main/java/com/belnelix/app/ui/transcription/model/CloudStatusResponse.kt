/*
 * Holds a status reply's status string, its nonce and its message text.
 */
package com.belnelix.app.ui.transcription.model

data class CloudStatusResponse(
    val status: String,
    val nonce: String,
    val msg: String
)
