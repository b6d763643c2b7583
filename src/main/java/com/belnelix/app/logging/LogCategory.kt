/*
 * Labels log lines with an area and provides static helpers for Java callers. A category's log
 * call formats its arguments through the companion's format and then sends the text to
 * AppLogger.debug under that category.
 */
package com.belnelix.app.logging

/** Area a log line belongs to; its name is the Timber tag when a call gives none. */
enum class LogCategory {
    APP, AUDIO, NETWORK, TRANSCRIPTION, UI, BILLING, PUSH, DATABASE, CRYPTO, ANALYTICS;

    /** Debug line in this category, its message [fmt] filled by [args]. */
    fun log(fmt: String, vararg args: Any?) = AppLogger.debug(this, Companion.format(fmt, *args))

    fun logFormat(fmt: String, vararg args: Any?) = log(fmt, *args)

    companion object {
        /** String.format; a single array argument (Java's Object[] or Kotlin's arrayOf) is spread. */
        @JvmStatic
        fun format(format: String, vararg args: Any?): String {
            // A lone array argument is spread into separate values, so format("%s-%s",
            // arrayOf("a", "b")) gives "a-b". Any other argument list is used as given.
            val values = (args.singleOrNull() as? Array<*>) ?: args
            // With no values, the pattern is returned without being parsed, so a stray '%' in a
            // plain message cannot make String.format throw.
            return if (values.isEmpty()) format else String.format(format, *values)
        }

        // Only the throwable's message is appended, not its stack trace, so ("save failed", e)
        // gives "save failed: " followed by e.message.
        @JvmStatic
        @JvmOverloads
        fun formatMessage(message: String, throwable: Throwable? = null): String =
            if (throwable == null) message else "$message: ${throwable.message}"

        @JvmStatic
        fun message(message: String): String = message

        @JvmStatic
        fun logError(category: LogCategory, tag: String?, message: String) =
            AppLogger.error(message, category, tag)
    }
}
