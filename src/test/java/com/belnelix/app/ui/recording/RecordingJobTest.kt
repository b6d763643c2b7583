/*
 * Records through the real UI and service with Robolectric's AudioRecord fed by Ramp, a synthetic
 * microphone. Ramp produces samples only as fast as speak grants them. Each test opens the main
 * screen and starts a recording, waits until the tracker reports RECORDING and the microphone
 * exists, and controls audio time with speak. Each test then checks the outcome: the WAV bytes and
 * database row after complete, crash recovery, quick-record language choice, or cancel removing
 * everything.
 */
package com.belnelix.app.ui.recording

import android.Manifest
import android.media.AudioRecord
import android.os.Looper
import android.view.View
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.StartedServices
import com.belnelix.app.data.local.database.RecordingCompletionStatus
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.service.RecordingState
import com.belnelix.app.ui.recordingresult.RecordingResultFragment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog

/** Recording from the main screen: record button → RecordingDialog → RecordingService with AudioRecorder on a fed microphone. */
@RunWith(RobolectricTestRunner::class)
class RecordingJobTest {
    /** The microphone: sample n is n mod 30000, 16 a millisecond of sound that [speak] lets it hear. */
    private class Ramp : ShadowAudioRecord.AudioRecordSource {
        @Volatile var heard = 0L
        /**
         * Samples already handed to the recorder; speak waits until this catches up with heard.
         */
        @Volatile var delivered = 0L

        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            // Gives at most the samples not yet delivered that fit in the buffer. With heard
            // 16000, delivered 0 and a 4096-byte buffer, it gives 2048 samples.
            val count = minOf(heard - delivered, sizeInBytes / 2L).toInt()
            // With nothing to give, the read returns 0 after a short pause instead of spinning.
            if (count == 0) Thread.sleep(5)
            for (i in 0 until count) {
                // Values are taken mod 30000 so every sample fits a signed 16-bit PCM value; each
                // is written low byte first.
                val value = ((delivered + i) % 30_000).toInt()
                audioData[offsetInBytes + 2 * i] = value.toByte()
                audioData[offsetInBytes + 2 * i + 1] = (value shr 8).toByte()
            }
            delivered += count
            // The read reports bytes, two per sample.
            return count * 2
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl
    private val tracker get() = component.recordingTrackerProvider.get()
    /**
     * Created by the source provider on the first AudioRecord, so mic != null also shows the
     * recorder has opened the microphone.
     */
    @Volatile private var mic: Ramp? = null
    private lateinit var activity: MainActivity

    @Before
    fun microphone() {
        StartedServices.install()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        // Every AudioRecord in a test shares one Ramp, so heard and delivered count across pauses.
        ShadowAudioRecord.setSourceProvider { _: AudioRecord -> mic ?: Ramp().also { mic = it } }
    }

    @After
    fun endProcess() {
        StartedServices.end()
        ShadowAudioRecord.clearSource()
        FreshProcess.end()
    }

    /** Opens the main screen and taps Record, or with [intent] starts it as that intent does (the widget's, a shortcut's). */
    private fun startRecording(intent: android.content.Intent? = null): RecordingDialog {
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // With an intent, the activity starts the recording itself and nothing is tapped.
        if (intent == null) activity.findViewById<View>(R.id.recordButton).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is RecordingDialog }
        val dialog = ShadowDialog.getLatestDialog() as RecordingDialog
        idleUntil { dialog.recordingService != null }
        // The dialog has bound the service by now, and the started services are delivered so
        // recording can begin.
        StartedServices.deliver()
        idleUntil { tracker.state.value == RecordingState.RECORDING && mic != null }
        return dialog
    }

    private fun tap(dialog: RecordingDialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A tap may send the service a command, so started services are delivered again.
        StartedServices.deliver()
    }

    /** Lets the microphone hear [ms] of sound (time passes) and waits until the recorder has read all of it. */
    private fun speak(ms: Long) {
        // 16 samples a millisecond is 16 kHz, so 1000 ms grants 16000 samples.
        mic!!.heard += ms * 16
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        idleUntil { mic!!.delivered == mic!!.heard }
    }

    @Test
    fun recordPauseResumeCompleteSavesTheWavAndOpensItsResult() {
        val dialog = startRecording()
        // Total samples read are 16000, then 8000 while paused, then 16000. The file holds only
        // the 32000 not paused, or 64000 bytes.
        speak(1_000)
        tap(dialog, R.id.pauseButton)
        assertEquals(RecordingState.PAUSED, tracker.state.value)
        speak(500)
        tap(dialog, R.id.pauseButton)
        speak(1_000)
        val path = tracker.filePath.value!!
        tap(dialog, R.id.completeButton)

        val repository = component.recordingRepository
        fun row() = runBlocking { repository.recordingDao.getAllRecordings().first() }.single { it.filePath == path }
        idleUntil { row().completionStatus == RecordingCompletionStatus.COMPLETED }
        val row = row()
        assertEquals(2_000L, row.duration) // the paused half second is not in the file
        val bytes = File(path).readBytes()
        assertEquals(44 + 64_000, bytes.size)
        assertEquals(bytes.size.toLong(), row.fileSize)
        val wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(bytes, 0, 4)); assertEquals("WAVE", String(bytes, 8, 4))
        // The RIFF size is the file size minus 8. Offset 24 holds the sample rate, offset 22 the
        // channel count and offset 40 the data byte count.
        assertEquals(bytes.size - 8, wav.getInt(4))
        assertEquals(16_000, wav.getInt(24)); assertEquals(1.toShort(), wav.getShort(22))
        assertEquals(64_000, wav.getInt(40))
        // Samples 0 to 15999 are read before the pause. File sample 16000 is read sample 24000,
        // because 8000 were read during the pause and left out. File sample 31999 is read sample
        // 39999, and 39999 mod 30000 is 9999.
        assertEquals(listOf(0, 15_999, 24_000, 9_999), listOf(0, 15_999, 16_000, 31_999).map { wav.getShort(44 + 2 * it).toInt() })
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is RecordingResultFragment }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is RecordingResultFragment)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aRecordingCutOffByACrashIsRepairedAndMarkedInterruptedAtTheNextStart() {
        startRecording()
        speak(1_500)
        val path = tracker.filePath.value!!
        val repository = component.recordingRepository
        fun row() = runBlocking { repository.recordingDao.getAllRecordings().first() }.single { it.filePath == path }
        // 1500 ms is 24000 samples, or 48000 data bytes after the 44-byte header. Waiting for that
        // length means all of it is on disk.
        idleUntil { runCatching { row() }.isSuccess && File(path).length() == 44L + 48_000 }
        // The process dies here: the recorder never fixes the header, the saved in-progress state stays.
        assertEquals(0, ByteBuffer.wrap(File(path).readBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt(40))

        runBlocking { com.belnelix.app.RecordingRecoveryCheck(app)() } // what GeodeApp's start runs
        component.audioRecorderProvider.get().stopRecording() // the old process's thread, for the next test
        val row = row()
        assertEquals(RecordingCompletionStatus.INTERRUPTED, row.completionStatus)
        // 48000 bytes of 16 kHz 16-bit mono give the 1.5 s the recovered row must report.
        assertEquals(1_500L, row.duration)
        assertEquals(44L + 48_000, row.fileSize)
        // After recovery, no recording state is left saved.
        assertEquals(null, runBlocking { component.provideRecordingStateDataStoreProvider.get().getRecordingState() })
    }

    @Test
    fun theQuickRecordIntentStartsTheSameRecordingAndItsLanguageCanBeChosen() {
        // The quick-record action is addressed to MainActivity, so startRecording skips the button
        // tap.
        val dialog = startRecording(android.content.Intent("com.belnelix.app.widget.ACTION_START_QUICK_RECORDING")
            .setClassName(app, MainActivity::class.java.name))
        speak(500)
        val path = tracker.filePath.value!!
        fun row() = runBlocking { component.recordingRepository.recordingDao.getAllRecordings().first() }.single { it.filePath == path }
        idleUntil { runCatching { row() }.isSuccess }

        tap(dialog, R.id.settingsButton)
        idleUntil { ShadowDialog.getLatestDialog() is com.belnelix.app.ui.dialog.InternalAudioListener }
        // Taps a text in the topmost showing dialog. The dialog's root is measured and laid out at
        // 1080×2400 so its option list binds rows. Then the tap goes to the nearest clickable
        // ancestor of the matching text.
        fun tapText(text: String) = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView.let { root ->
            fun views(v: View): List<View> = listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2400) // as the screen lays the dialog out: the option list binds its rows
            val shown = views(root).first { it is android.widget.TextView && it.text.toString() == text }
            generateSequence(shown) { it.parent as? View }.first { it.isClickable }.performClick() // its row takes the tap
            idleUntil { true }
        }
        // Chinese is tapped before French, so the stored "fr" shows the last pick wins.
        tapText("Chinese"); tapText("French"); tapText("Got it")
        idleUntil { row().language == "fr" }
        tap(dialog, R.id.completeButton)
        idleUntil { row().completionStatus == RecordingCompletionStatus.COMPLETED }
        assertEquals("fr", row().language)
        assertEquals(500L, row().duration)
    }

    @Test
    fun cancelLeavesNoRowAndNoFile() {
        val dialog = startRecording()
        speak(500)
        val path = tracker.filePath.value!!
        // A filter rather than single, so the check still works once cancel has deleted the row.
        fun rows() = runBlocking { component.recordingRepository.recordingDao.getAllRecordings().first() }.filter { it.filePath == path }
        idleUntil { rows().isNotEmpty() }
        tap(dialog, R.id.cancelButton)

        // Cancel is complete only when the tracker is idle and the file is gone.
        idleUntil { tracker.state.value == RecordingState.IDLE && !File(path).exists() }
        assertFalse(File(path).exists())
        assertEquals(0, rows().size)
        assertFalse(dialog.isShowing)
    }
}
