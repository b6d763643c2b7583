/*
 * Drives TranscriptionController from the app's component for signed-in users. Local jobs go
 * through a foreground service started via StartedServices, and cloud jobs go through
 * TranscriptionQueue and the backend. recording synthesises tones into a WAV file and inserts a
 * row for it. until delivers pending service starts while polling, and transcript and speakers
 * read the results back. @After stops the services, then waits until the backend's request count
 * holds steady over 500 ms before stopping it, because usage calls continue after a transcription.
 */
package com.belnelix.app.service.transcription

import com.belnelix.app.signIn
import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.StartedServices
import com.belnelix.app.analytics.LoggedEvents
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.ui.login.LoginHostActivity
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import stubs.backend.BackendStandIn

/**
 * Transcribing a recording as the result screen asks TranscriptionController to: on the device (the foreground service
 * and the native engine stand-in) and in the cloud (the queue and the backend stand-in), for a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
class TranscriptionControllerTest {
    private val backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl
    private val controller get() = component.transcriptionController()

    @Before
    fun pointAppAtBackend() = runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }

    @After
    fun end() {
        StartedServices.end()
        // Usage reports and refreshes run on after a transcription: let the app's calls to the server finish first.
        var seen = -1
        // The loop ends once two readings 500 ms apart are equal.
        while (seen != backend.requests().size) { seen = backend.requests().size; Thread.sleep(500) }
        backend.stop()
        FreshProcess.end()
    }

    private fun signIn(email: String) {
        // Calls the shared top-level signIn, then refreshes usage so the gates have a Success
        // state to decide by.
        signIn(backend, email)
        runBlocking { component.userBenefitRepository.refreshUsageData() }
    }

    /** A 16 kHz mono WAV of tones (Hz, seconds; 0 Hz is silence), saved as a pending recording. */
    private fun recording(method: TranscriptionMethod, vararg tones: Pair<Int, Double>): Long = runBlocking {
        // Each tone gives s × 16,000 samples, and 0 Hz yields sin(0) = 0, which is silence. For
        // example, 440 to 1.0 plus 0 to 0.5 gives 16,000 + 8,000 samples.
        val samples = tones.flatMap { (hz, s) -> List((s * 16_000).toInt()) { (12_000 * sin(2 * PI * hz * it / 16_000)).toInt() } }
        // The nanoTime suffix keeps the file names of several recordings in one test apart.
        val wav = File(app.filesDir, "recordings/tone-${System.nanoTime()}.wav").apply { parentFile!!.mkdirs() }
        wav.writeBytes(ByteBuffer.allocate(44 + samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples.size * 2); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1)
            putShort(1); putInt(16_000); putInt(32_000); putShort(2); putShort(16); put("data".toByteArray()); putInt(samples.size * 2)
            samples.forEach { putShort(it.toShort()) }
        }.array())
        component.recordingRepository.insertRecording(RecordingEntity(title = "Tones", createdAt = 1L, modifiedAt = 1L,
            duration = samples.size / 16L, fileSize = wav.length(), filePath = wav.path, language = "en",
            transcriptionMethod = method))
    }

    private fun status(id: Long) = runBlocking { component.recordingRepository.getRecordingById(id)!!.transcriptionStatus }

    private fun until(seconds: Int, done: () -> Boolean) {
        // The round count is seconds / 5, so until(10) runs two rounds and until(5) one, and
        // anything under 5 runs none. Each round delivers service starts and keeps delivering
        // while idleUntil checks.
        repeat(seconds / 5) { StartedServices.deliver(); idleUntil { StartedServices.deliver(); done() } }
    }

    private fun transcript(id: Long) = runBlocking {
        // Each line is "speakerId: text", so speaker changes show in the comparison.
        component.recordingSegmentRepositoryProvider.get().getSegmentsByRecordingSync(id).map { "${it.speakerId}: ${it.text}" }
    }

    private fun speakers(id: Long) = runBlocking {
        component.speakerRepositoryProvider.get().getSpeakersByRecording(id).first().map { it.speakerName }
    }

    @Test
    fun localTranscriptionOfTonesGivesASegmentPerToneAndASpeakerPerPitch() {
        signIn("ann@example.com")
        // Tones at 440, 880 and 440 Hz, separated by silence, should give three segments and two
        // speakers.
        val id = recording(TranscriptionMethod.LOCAL, 440 to 1.0, 0 to 0.5, 880 to 1.0, 0 to 0.5, 440 to 1.0)
        // Both the permission and the setting are needed for the completion notification to be
        // posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking { component.settingsRepository.setTranscriptionNotify(true) }

        runBlocking { controller.startTranscription(id) }
        // startTranscription only queues the work, so the status is QUEUED as soon as it returns.
        assertEquals(TranscriptionStatus.QUEUED, status(id))
        until(10) { status(id) == TranscriptionStatus.COMPLETED }

        assertEquals(listOf("0: Sound at 440 Hz", "1: Sound at 880 Hz", "0: Sound at 440 Hz"), transcript(id))
        assertEquals(listOf("Speaker1", "Speaker2"), speakers(id))
        // The transcription-done setting is on (and notifications allowed): the completion notification says so.
        val done = { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getString(Notification.EXTRA_TITLE) } }
        val title = app.getString(R.string.notification_local_transcription_complete_title)
        // The notification can arrive after the status change, so the test waits for its title.
        until(5) { title in done() }
        assertTrue(title in done())
    }

    @Test
    fun cloudTranscriptionIsUploadedPolledAndSaved() {
        signIn("bob@example.com")
        backend.grant("bob@example.com", 60.0)
        runBlocking { component.userBenefitRepository.refreshUsageData() }
        val id = recording(TranscriptionMethod.CLOUD, 300 to 1.0, 0 to 0.5, 600 to 1.0)

        (controller.queue as TranscriptionQueue).start()
        runBlocking { controller.startTranscription(id) }
        // Waiting for Idle as well means the controller has finished with the job, not just saved
        // it.
        until(15) { status(id) == TranscriptionStatus.COMPLETED && controller.transcriptionState.value == Idle }

        assertEquals(listOf("0: Sound at 300 Hz", "1: Sound at 600 Hz"), transcript(id))
        assertTrue("/api/cloud_transcription_async_status" in backend.requests())
    }

    @Test
    fun dequeuingASubmittedCloudTranscriptionIsNotAFailure() {
        signIn("eve@example.com")
        backend.grant("eve@example.com", 60.0)
        runBlocking { component.userBenefitRepository.refreshUsageData() }
        // A 60-second tone keeps the job on the server long enough to dequeue it after submission.
        val id = recording(TranscriptionMethod.CLOUD, 300 to 60.0)
        val queue = controller.queue as TranscriptionQueue

        queue.start()
        runBlocking { controller.startTranscription(id) }
        // A saved request id marks the job as submitted to the server.
        until(15) { runBlocking { component.recordingRepository.getRecordingById(id)!!.cloudTranscriptionRequestId } != null }
        // Only analytics events logged after this baseline are inspected.
        val logged = LoggedEvents.events.size
        runBlocking { queue.dequeue(id) }

        assertEquals(TranscriptionStatus.PROCESSING, status(id))
        // A user's cancel is no failure: no transcription task_fail event goes to analytics.
        val failures = { LoggedEvents.events.drop(logged).filter { it.first == "task_fail" && it.second?.getString("task_type") == "transcription" } }
        // Gives a late event time to be logged before the count below.
        idleUntil { failures().isNotEmpty() }
        assertEquals(0, failures().size)
    }

    @Test
    fun cancellingARunningLocalTranscriptionPutsItBackToPending() {
        signIn("cat@example.com")
        // A 30-second tone keeps the job running long enough to cancel it.
        val id = recording(TranscriptionMethod.LOCAL, 440 to 30.0)

        runBlocking { controller.startTranscription(id) }
        until(5) { status(id) == TranscriptionStatus.PROCESSING }
        runBlocking { controller.cancelTranscription(id) }
        until(5) { status(id) == TranscriptionStatus.PENDING }

        assertEquals(TranscriptionStatus.PENDING, status(id))
        // Cancelling saves no segments.
        assertEquals(emptyList<String>(), transcript(id))
    }

    @Test
    fun quotaGatesRefuseBeforeAnythingChanges() {
        // Returns the exception startTranscription throws, or null when it succeeds.
        val message = { id: Long -> runCatching { runBlocking { controller.startTranscription(id) } }.exceptionOrNull() }
        // Signed out: no usage to decide by.
        val signedOut = recording(TranscriptionMethod.LOCAL, 440 to 1.0)
        // With no usage known, the start is refused and the row stays PENDING.
        assertTrue(message(signedOut) is IllegalStateException)
        assertEquals(TranscriptionStatus.PENDING, status(signedOut))

        // The free plan has no cloud minutes: the cloud gate names the next reset.
        signIn("dan@example.com")
        assertTrue(component.userBenefitRepository.usageFlow.value is UsageState.Success)
        val cloud = recording(TranscriptionMethod.CLOUD, 440 to 1.0)
        val refused = message(cloud)
        assertTrue(refused is IllegalStateException)
        assertEquals(TranscriptionStatus.PENDING, status(cloud))

        // The same recording on the device passes.
        runBlocking { controller.startTranscription(cloud, TranscriptionMethod.LOCAL) }
        assertEquals(TranscriptionStatus.QUEUED, status(cloud))
    }
}
