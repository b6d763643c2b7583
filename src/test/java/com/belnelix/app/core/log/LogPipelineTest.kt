package com.belnelix.app.core.log

import android.app.Application
import androidx.startup.AppInitializer
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.FileLogTree
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.LogFileManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timber.log.Timber

/** androidx.startup runs LogInitializer; an AppLogger line then lands in the day's log file and stale files go. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LogPipelineTest.HiltGraphApp::class)
class LogPipelineTest {

    /**
     * Until GeodeApp and AppComponentImpl compile, this application hands LogInitializer's entry
     * point the two singletons as SwitchingProvider2 cases 57 and 58 build them.
     */
    class HiltGraphApp : Application(), GeneratedComponentManager<Any> {
        private val component by lazy {
            val fileManager = LogFileManager(this)
            val fileTree = FileLogTree(fileManager)
            object : LogInitializer.LogInitializerEntryPoint, GeneratedComponent {
                override fun fileTree() = fileTree
                override fun fileManager() = fileManager
            }
        }

        override fun generatedComponent(): Any = component
    }

    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun appLoggerLineReachesLogFileAfterStartup() {
        val app = RuntimeEnvironment.getApplication()
        val logDir = LogFileManager(app).logDirectory()
        val stale = File(logDir, "2000-01-01.log").apply {
            writeText("old")
            setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000)
        }

        AppInitializer.getInstance(app).initializeComponent(LogInitializer::class.java)
        AppLogger.info(LogCategory.AUDIO, "录音已开始: recordingId=7", "RecordingService")

        assertFalse(stale.exists())
        val logged = logDir.listFiles().orEmpty().joinToString("\n") { it.readText() }
        assertTrue(logged, logged.contains("I/RecordingService: 录音已开始: recordingId=7"))
    }
}
