/*
 * Starts androidx.startup's provider by hand, as Android would at launch. Before that, it plants
 * one log file dated 8 days back and one dated 6 days back. It then checks that a FileLogTree was
 * planted and that only the older file was deleted.
 */
package com.belnelix.app.core.log

import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import java.io.File
import org.junit.After
import com.belnelix.app.logging.FileLogTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import timber.log.Timber
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import androidx.startup.InitializationProvider
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** At start (androidx.startup) the log files go to Timber's file tree, and the initializer keeps the last 7 days of log files and deletes older ones. */
@RunWith(RobolectricTestRunner::class)
class LogInitializerTest {
    @After
    fun endProcess() {
        // Timber's forest is static, so the tree this test plants would stay on for later tests.
        Timber.uprootAll()
        FreshProcess.end()
    }

    @Test
    fun logFilesOlderThanSevenDaysAreDeleted() {
        val app = RuntimeEnvironment.getApplication() as GeodeApp
        val dir = (app.generatedComponent() as AppComponentImpl).fileManager().logDirectory()
        // A day is 86,400,000 ms, so the files below are dated 8 and 6 days back.
        val day = 24 * 60 * 60 * 1000L
        val old = File(dir, "old.log").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 8 * day) }
        val recent = File(dir, "recent.log").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 6 * day) }

        // Android creates the manifest's providers at start; androidx.startup's runs the log initializer.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")

        assertTrue(Timber.forest().any { it is FileLogTree })
        // Other files in the log directory are ignored, and only the two planted names are
        // compared.
        assertEquals(listOf(recent.name), dir.listFiles()!!.map { it.name }.filter { it == old.name || it == recent.name })
    }
}
