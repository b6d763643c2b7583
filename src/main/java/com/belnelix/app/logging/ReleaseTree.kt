/*
 * Passes release-build lines of INFO, WARN, ERROR and ASSERT priority to Logcat, using "Geode" as
 * the tag when a call sets none.
 */
package com.belnelix.app.logging

import android.util.Log
import timber.log.Timber

/** Timber tree for release builds: only INFO and above reach Logcat. */
class ReleaseTree : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Timber has already appended the throwable's stack trace to message.
        Log.println(priority, tag ?: "Geode", message)
    }
}
