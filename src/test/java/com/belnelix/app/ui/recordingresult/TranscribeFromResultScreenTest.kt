/*
 * Tests the transcription entry points on a recording's result screen: an on-device run started
 * from the empty state, the header's mode popup with its remaining cloud minutes leading to a
 * cloud submit, a signed-out cloud pick that asks for sign-in, and an over-quota recording that is
 * refused with a toast. tones() writes a real 16-bit PCM WAV file so that the on-device path has
 * audio to split into segments. grantedAnn() prepares the account and its minutes before the
 * screen opens. Each test waits on the UI or on the backend's request log instead of on fixed
 * delays.
 */
package com.belnelix.app.ui.recordingresult

import android.view.View
import android.widget.TextView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.AppServices
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.StartedServices
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.signIn
import java.io.File
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/** A tone recording opened from the main list is transcribed on the device from its result screen's transcribe entry. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class TranscribeFromResultScreenTest {
    private val backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl

    @After
    fun end() {
        StartedServices.end()
        // Teardown waits until the request count stays the same across a 500 ms pause, so that
        // requests still in flight arrive before the server stops; for example, counts of 3, then
        // 4, then 4 end the loop after the third read.
        var seen = -1
        while (seen != backend.requests().size) { seen = backend.requests().size; Thread.sleep(500) }
        backend.stop()
        FreshProcess.end()
    }

    /** Starts MainActivity, taps the row titled [title] and waits on its result screen for the Transcribe entry. */
    private fun openWaitingForTranscribe(title: String): RecordingResultFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.openResult(title)
        // The empty state's primary button shows only once the screen has loaded a recording
        // without a transcript, and every test taps or inspects it next.
        idleUntil { fragment.binding.emptyStateView.findViewById<TextView>(R.id.btnPrimary).isShown }
        return fragment
    }

    /** A 2.5 s recording of two tones (440 Hz, a pause, 660 Hz) waiting for its transcript; returns its id. */
    private fun tones(): Long {
        // At 16 kHz, 16,000 + 8,000 + 16,000 = 40,000 samples make 2.5 s; frequency 0 gives sin(0)
        // = 0, which makes the middle part silent, and the amplitude of 12,000 stays within the
        // 16-bit range.
        val samples = listOf(440 to 16_000, 0 to 8_000, 660 to 16_000).flatMap { (hz, n) -> List(n) { (12_000 * sin(2 * PI * hz * it / 16_000)).toInt() } }
        val wav = File(app.filesDir, "tones.wav")
        // The buffer holds the 44-byte WAV header plus two little-endian bytes per sample, 44 +
        // 80,000 bytes here.
        wav.writeBytes(java.nio.ByteBuffer.allocate(44 + samples.size * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            // As the WAV format requires, the RIFF size is 36 plus the data length, which is the
            // file length minus 8; the fmt chunk is 16 bytes long and declares PCM format 1 with
            // one channel.
            put("RIFF".toByteArray()); putInt(36 + samples.size * 2); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            // Sample rate 16,000, byte rate 16,000 × 2 = 32,000, block align 2 and 16 bits per
            // sample; the data chunk length is 80,000.
            putInt(16_000); putInt(32_000); putShort(2); putShort(16); put("data".toByteArray()); putInt(samples.size * 2)
            samples.forEach { putShort(it.toShort()) }
        }.array())
        // The duration is in milliseconds: 40,000 samples / 16 samples per ms = 2,500.
        return runBlocking { component.recordingRepository.insertRecording(RecordingEntity(title = "Tones", createdAt = 1L, modifiedAt = 1L,
            duration = samples.size / 16L, fileSize = wav.length(), filePath = wav.path, language = "en")) }
    }

    /** Signs ann in with 60 cloud minutes granted and her usage loaded. */
    private fun grantedAnn() {
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        signIn(backend, "ann@example.com")
        backend.grant("ann@example.com", 60.0)
        // Usage is loaded after the grant so that the remaining minutes the screen reads include
        // the 60 just granted.
        runBlocking { component.userBenefitRepository.refreshUsageData() }
    }

    /** The header's mode button: the mode popup that shows. */
    private fun modePopup(fragment: RecordingResultFragment): android.widget.PopupWindow {
        fragment.binding.header.transcriptionModeButton.performClick()
        // The popup is taken as Robolectric's latest popup window for the app, so it has to be
        // read right after the click that shows it.
        return org.robolectric.Shadows.shadowOf(app).latestPopupWindow
    }

    @Test
    fun localTranscriptionStartedFromTheEmptyStateShowsSegmentsWithSpeakers() {
        grantedAnn()
        tones()
        AppServices.install()
        StartedServices.install()
        val fragment = openWaitingForTranscribe("Tones")
        val primary = fragment.binding.emptyStateView.findViewById<TextView>(R.id.btnPrimary)
        // The screen starts in local mode, which is why the primary button runs the on-device
        // transcription in this test.
        assertEquals(app.getString(R.string.transcription_mode_local), fragment.binding.header.transcriptionModeButton.text.toString())

        primary.performClick()
        // The visible cancel button shows that the transcription has started;
        // StartedServices.deliver() runs on every poll together with the check.
        idleUntil { StartedServices.deliver(); fragment.binding.recordingResult.cancelTranscriptionButton.isShown }
        // Four rounds of waiting give the on-device run more time than one round would; once two
        // segments are shown, each remaining round ends at its first check.
        repeat(4) { idleUntil { StartedServices.deliver(); fragment.transcriptAdapter.segments.size == 2 } }

        // The silent pause splits the audio, so the two tones become two segments, each with its
        // own speaker id.
        assertEquals(listOf("Sound at 440 Hz", "Sound at 660 Hz"), fragment.transcriptAdapter.segments.map { it.text })
        assertEquals(listOf("0", "1"), fragment.transcriptAdapter.segments.map { it.speakerId })
        assertEquals(View.GONE, fragment.binding.emptyStateView.visibility)
    }

    @Test
    fun theModePopupShowsTheMinutesLeftAndItsCloudRowTranscribesInTheCloud() {
        grantedAnn()
        val id = tones()
        val fragment = openWaitingForTranscribe("Tones")
        // The popup is opened only after the view model holds the 60 granted minutes, so its
        // status text is read from the current state.
        idleUntil { fragment.uiState.transcriptionDialogState.remainingMinutes == 60 }
        val popup = modePopup(fragment)
        assertEquals("60 min left", popup.contentView.findViewById<TextView>(R.id.statusText).text.toString())
        popup.contentView.findViewById<View>(R.id.cloudOption).performClick()
        // Picking the cloud row closes the popup before the language list opens.
        assertEquals(false, popup.isShowing)
        // The language list follows; English transcribes the recording in the cloud.
        val languages = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        idleUntil { languages.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvOptions).childCount > 0 }
        languages.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvOptions).getChildAt(0).performClick()
        // The submit path in the backend's request log shows that the cloud route was taken, not
        // just that the mode changed.
        idleUntil { "/api/cloud_transcription_async_submit" in backend.requests() }
        assertEquals(com.belnelix.app.data.local.database.TranscriptionMethod.CLOUD,
            runBlocking { component.recordingRepository.getRecordingById(id) }?.transcriptionMethod)
    }

    @Test
    fun aSignedOutUsersCloudRowAsksForSignIn() {
        // No one signs in here; the base URL is still set so that the screen talks to this
        // backend.
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        tones()
        val fragment = openWaitingForTranscribe("Tones")
        val popup = modePopup(fragment)
        assertEquals(View.VISIBLE, popup.contentView.findViewById<View>(R.id.statusIcon).visibility)
        popup.contentView.findViewById<View>(R.id.cloudOption).performClick()
        // Instead of transcribing, the cloud pick opens a login dialog and keeps a pending action
        // while that dialog is shown.
        assertTrue(fragment.loginDialog is com.belnelix.app.ui.dialog.ChoiceDialog && fragment.loginDialog!!.isShowing)
        assertTrue(fragment.pendingLoginAction != null)
    }

    @Test
    fun anOverQuotaTranscriptionShowsItsGateOnTheResultScreen() {
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        com.belnelix.app.deviceOnline(app)
        signIn(backend, "ann@example.com") // the free plan: a 40-minute recording is over its limit
        // 40 × 60,000 = 2,400,000 ms; no file is written at this path, so the refusal depends on
        // the stored duration and the plan alone.
        val id = runBlocking { component.recordingRepository.insertRecording(RecordingEntity(title = "Long talk", createdAt = 1L, modifiedAt = 1L,
            duration = 40 * 60_000L, fileSize = 1L, filePath = File(app.filesDir, "long.wav").path, language = "en")) }
        val fragment = openWaitingForTranscribe("Long talk")
        val primary = fragment.binding.emptyStateView.findViewById<TextView>(R.id.btnPrimary)
        primary.performClick()
        idleUntil { org.robolectric.shadows.ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.audio_too_long),
            org.robolectric.shadows.ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text.toString())
        // The status stays PENDING, which shows the gate stopped the transcription before it
        // started.
        assertEquals(com.belnelix.app.data.local.database.TranscriptionStatus.PENDING,
            runBlocking { component.recordingRepository.getRecordingById(id) }?.transcriptionStatus)
    }
}
