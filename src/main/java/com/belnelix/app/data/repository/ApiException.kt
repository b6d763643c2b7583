package com.belnelix.app.data.repository

/**
 * API exception carrying an error code, a display type and an optional title
 */
class ApiException(
    message: String,
    val errCode: Int,
    val displayType: String = "toast",
    val title: String? = null
) : Exception(message)
