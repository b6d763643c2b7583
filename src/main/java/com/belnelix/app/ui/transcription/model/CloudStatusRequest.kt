/*
 * Carries the request ID whose transcription status is being asked for.
 */
package com.belnelix.app.ui.transcription.model

data class CloudStatusRequest(
    val requestId: String
)
