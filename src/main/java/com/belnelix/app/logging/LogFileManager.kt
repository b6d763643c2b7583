/*
 * Decides where log lines go. Every call recomputes the directory, creating it when absent, and
 * names the file after the current date in yyyy-MM-dd form, so writes move to a new file once the
 * date changes.
 */
package com.belnelix.app.logging

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Owns the app's log files: one file per day under the app's "logs" directory (external files
 * dir, else internal, as GoogleSignInDiagnostics uses). Writers and the cleanup hold [lock].
 */
class LogFileManager(private val context: Context) {

    /**
     * FileLogTree appends only while synchronized on this object.
     */
    val lock = Any()

    fun logDirectory(): File =
        (context.getExternalFilesDir("logs") ?: File(context.filesDir, "logs")).apply { mkdirs() }

    /** Today's log file. */
    fun currentLogFile(): File =
        File(logDirectory(), SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + ".log")
}
