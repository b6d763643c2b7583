package com.belnelix.app.util

import android.content.Context
import com.belnelix.app.direct.R

/**
 * User-facing text for a failed operation: the exception's own message, or the generic failure
 * string for the operation and media type.
 */
object ErrorHandler {
    fun getErrorMessage(context: Context, e: Throwable, operation: String, mediaType: String): String {
        e.message?.takeIf { it.isNotBlank() }?.let { return it }
        val fallback = when {
            operation == "import" && mediaType == "video" -> R.string.media_video_import_failed
            operation == "import" -> R.string.media_import_failed
            else -> R.string.error_unknown
        }
        return context.getString(fallback)
    }
}
