/*
 * Creates GeodeFirebaseMessagingService through Robolectric and calls its callbacks directly, as
 * Firebase would: onNewToken first, then onMessageReceived with a request_id. Before that, the
 * test signs in through LoginHostActivity's views, uploads a one-second tone with
 * CloudUploadAudioContinuation to get a real request id, and stores a PROCESSING cloud recording
 * holding that id. The push must lead the app to mark that recording COMPLETED with the recognised
 * text as its segment. Because these effects happen off the test thread, each check waits with
 * idleUntil. @Before points the app at the backend, and @After stops it and resets the process.
 */
package com.belnelix.app.push

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.service.transcription.engine.CloudUploadAudioContinuation
import com.belnelix.app.ui.login.LoginHostActivity
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.BackendStandIn

/** Firebase messaging hands the app's service a new token and a cloud transcription's result push, as its host does. */
@RunWith(RobolectricTestRunner::class)
class GeodeFirebaseMessagingServiceTest {
    private val backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl

    @Before
    fun pointAppAtBackend() = runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    @Test
    fun newTokenReachesTheServerAndAResultPushSavesTheTranscript() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        val login: Activity = Robolectric.buildActivity(LoginHostActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etEmail).setText("ann@example.com")
        login.findViewById<TextView>(R.id.btnSendCode).performClick()
        // Sending the code is asynchronous, so the test waits until the backend has recorded one
        // for this address.
        idleUntil { backend.lastCode("ann@example.com") != null }
        login.findViewById<EditText>(R.id.etCode).setText(backend.lastCode("ann@example.com"))
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        // The activity finishing marks a completed sign-in.
        idleUntil { login.isFinishing }
        val service = Robolectric.buildService(GeodeFirebaseMessagingService::class.java).create().get()

        service.onNewToken("token-2")
        // The token reaches the backend asynchronously, so the test waits for it before asserting.
        idleUntil { backend.pushToken("ann@example.com") == "token-2" }
        assertEquals("token-2", backend.pushToken("ann@example.com"))

        // A cloud job the app uploaded before it stopped polling: the recording holds its request id.
        backend.grant("ann@example.com", 60.0)
        // This is 16,000 samples at 16 kHz, one second of a 500 Hz sine. An amplitude of 12,000
        // stays inside the Short range.
        val samples = List(16_000) { (12_000 * sin(2 * PI * 500 * it / 16_000)).toInt().toShort() }
        val wav = File(app.filesDir, "tone.wav")
        // The 44-byte WAV header fields are: RIFF size 36 + 32,000 data bytes, a 16-byte fmt
        // chunk, PCM format 1, one channel, 16,000 Hz, byte rate 16,000 × 2 = 32,000, block align
        // 2, 16 bits per sample, then a data chunk of 32,000 bytes.
        wav.writeBytes(ByteBuffer.allocate(44 + samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples.size * 2); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1)
            putShort(1); putInt(16_000); putInt(32_000); putShort(2); putShort(16); put("data".toByteArray()); putInt(samples.size * 2)
            samples.forEach { putShort(it) }
        }.array())
        val engine = component.transcriptionCallbackProvider.get()
        // The upload runs directly, outside the queue, and only its request id is kept, to tie the
        // recording row to the server job.
        val requestId = runBlocking { CloudUploadAudioContinuation("en", 1.0, true, wav, "Tone", engine, 0L).run() }.requestId
        val id = runBlocking {
            component.recordingRepository.insertRecording(RecordingEntity(title = "Tone", createdAt = 1L, modifiedAt = 1L,
                duration = 1_000L, fileSize = wav.length(), filePath = wav.path, transcriptionMethod = TranscriptionMethod.CLOUD,
                transcriptionStatus = TranscriptionStatus.PROCESSING, cloudTranscriptionRequestId = requestId))
        }
        Thread.sleep(100) // the stand-in recognises 1 s of audio in 50 ms, then pushes

        // The push carries only the request_id data entry that matches the stored recording.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("request_id", requestId).build())
        // The lambda reads the row afresh on every call, so idleUntil sees status changes.
        val recording = { runBlocking { component.recordingRepository.getRecordingById(id)!! } }
        idleUntil { recording().transcriptionStatus == TranscriptionStatus.COMPLETED }

        assertEquals(TranscriptionStatus.COMPLETED, recording().transcriptionStatus)
        assertEquals(listOf("Sound at 500 Hz"),
            runBlocking { component.recordingSegmentRepositoryProvider.get().getSegmentsByRecordingSync(id) }.map { it.text })
    }
}
