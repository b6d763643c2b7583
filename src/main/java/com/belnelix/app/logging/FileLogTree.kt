/*
 * Turns each Timber call into one line, "time L/tag: message", and appends it to the dated file
 * LogFileManager returns. The append holds the manager's lock so it never interleaves with other
 * writers, and a failed write goes to Logcat without stopping the log call.
 */
package com.belnelix.app.logging

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/** Timber tree that appends every log line to today's file of [fileManager]. */
class FileLogTree(private val fileManager: LogFileManager) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        // Priorities missing from LEVELS print as "?" and a null tag prints as "-", so Log.WARN
        // with no tag gives "… W/-: message".
        val line = "$time ${LEVELS.getOrElse(priority) { "?" }}/${tag ?: "-"}: $message\n"
        try {
            synchronized(fileManager.lock) {
                fileManager.currentLogFile().appendText(line)
            }
        } catch (e: Exception) {
            Log.w("FileLogTree", "log file write failed", e)
        }
    }

    private companion object {
        val LEVELS = mapOf(Log.VERBOSE to "V", Log.DEBUG to "D", Log.INFO to "I", Log.WARN to "W", Log.ERROR to "E", Log.ASSERT to "A")
    }
}
