package com.belnelix.app.data.repository

/**
 * API exception carrying an error code, a display type and an optional title
 */
class ApiException(
    message: String,
    val errCode: Int,
    val displayType: String = "toast",
    val title: String? = null
) : Exception(message) {
    /** The server's string error code (the envelope's error_code), when it sends one. */
    var errorCode: String? = null
}
