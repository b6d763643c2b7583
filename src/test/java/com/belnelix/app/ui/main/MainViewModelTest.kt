/*
 * Calls MainViewModel.importAudioFiles directly, without the picker, and checks what it stores.
 * The picked bytes are registered with the content resolver. The resulting recording is found by
 * matching file content, and its queued placeholder segment is read through the segment
 * repository. Polling waits for the segment because it is written after the row, so once it exists
 * the row is complete.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.idleUntil
import android.net.Uri
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import java.io.ByteArrayInputStream
import java.io.File
import com.belnelix.app.data.model.SortState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Importing an audio file from the main screen stores it as a recording waiting for transcription. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    @After
    fun endProcess() = FreshProcess.end()

    @Test
    fun importedAudioBecomesAPendingRecordingWithItsFileCopied() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The view model is the one MainFragment holds, taken from the fragment container after
        // setup.
        val viewModel = (activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as MainFragment).mainViewModel
        val component = (app as GeodeApp).generatedComponent() as AppComponentImpl
        val uri = Uri.parse("content://picker/voice-memo")
        val audio = byteArrayOf(1, 2, 3, 4, 5)
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(audio))
        val repository = component.recordingRepositoryProvider.get()
        val segments = component.recordingSegmentRepositoryProvider.get()
        // The imported recording is the one holding the picked bytes (the onboarding demo may be listed too).
        val stored = { runBlocking { repository.getAllRecordings(ListTab.ALL, SortState()).first() }
            .filter { File(it.filePath).let { f -> f.isFile && f.readBytes().contentEquals(audio) } } }
        // The recording row comes first, its queued placeholder segment right after.
        val queued = { stored().singleOrNull()?.let { runBlocking { segments.getSegmentsByRecordingSync(it.id) } }.orEmpty() }

        // Runs asynchronously, so the test polls for its results.
        viewModel.importAudioFiles(listOf(uri))
        idleUntil { queued().isNotEmpty() }

        val recording = stored().single()
        val id = recording.id
        assertEquals(TranscriptionStatus.PENDING, recording.transcriptionStatus)
        assertEquals(AudioSource.UPLOAD, recording.source)
        // The copy goes into the recordings folder under filesDir and holds exactly the picked
        // bytes.
        assertEquals(File(app.filesDir, "recordings"), File(recording.filePath).parentFile)
        assertArrayEquals(audio, File(recording.filePath).readBytes())
        assertEquals(listOf(app.getString(R.string.recording_queued)),
            queued().map { it.text })
    }
}
