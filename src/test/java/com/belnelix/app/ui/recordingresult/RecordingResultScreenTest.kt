/*
 * Exercises the recording result screen on a 10 s meeting opened from the main list. openMeeting
 * writes a 16 kHz mono WAV and stores its recording row, three segments, two speakers and a
 * markdown summary. It then installs the services and opens the screen. The tests cover the header
 * and tabs, playback and seeking by segment, the speed popup, find with wrap-around, saving edits,
 * back handling with its discard prompt, and speaker rename or reassignment. segments re-reads the
 * stored segments on each access, so assertions see what was saved.
 */
package com.belnelix.app.ui.recordingresult

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.AppServices
import com.belnelix.app.StartedServices
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.model.Speaker
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import java.io.File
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

/** Opening a recording from the main list shows its result screen: header, tabs, player, find, edits and speakers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class RecordingResultScreenTest {

    @After
    fun endProcess() {
        StartedServices.end()
        FreshProcess.end()
    }

    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl
    /**
     * A getter, so every use queries the repository again with the current meetingId.
     */
    private val segments get() = runBlocking { component.recordingSegmentRepositoryProvider.get().getSegmentsByRecordingSync(meetingId) }
    private var meetingId = 0L

    /** A 10 s meeting (16 kHz mono WAV) with three segments of two speakers and a summary; opened from the list. */
    private fun openMeeting(): RecordingResultFragment {
        val wav = File(app.filesDir, "meeting.wav")
        // 320000 data bytes at 16000 Hz × 2 bytes make 10 s. The header gives RIFF size 36 + data,
        // PCM format 1, one channel, byte rate 32000 and block align 2.
        wav.writeBytes(java.nio.ByteBuffer.allocate(44 + 320_000).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + 320_000); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(16_000); putInt(32_000); putShort(2); putShort(16); put("data".toByteArray()); putInt(320_000)
        }.array())
        runBlocking {
            val id = component.recordingRepository.insertRecording(RecordingEntity(title = "Team meeting", createdAt = 1_000L,
                modifiedAt = 1_000L, duration = 10_000L, fileSize = wav.length(), filePath = wav.path,
                summaryText = "# Minutes\nShip on Friday.", transcriptionMethod = TranscriptionMethod.CLOUD,
                transcriptionStatus = TranscriptionStatus.COMPLETED))
            // The segments span 0–4 s, 4–8 s and 8–10 s, with speakers "0", "1" and "0", so
            // speaker "0" owns rows 0 and 2.
            component.recordingSegmentRepositoryProvider.get().insertSegments(listOf(
                RecordingSegmentEntity(recordingId = id, position = 0, text = "Release on Friday", startTime = 0.0, endTime = 4.0, speakerId = "0"),
                RecordingSegmentEntity(recordingId = id, position = 1, text = "The release notes, then the release", startTime = 4.0, endTime = 8.0, speakerId = "1"),
                RecordingSegmentEntity(recordingId = id, position = 2, text = "Fine", startTime = 8.0, endTime = 10.0, speakerId = "0")))
            component.speakerRepositoryProvider.get().insertSpeakers(listOf(Speaker(id, "0", "Ann", "Ann"), Speaker(id, "1", "Bob", "Bob")))
            meetingId = id
        }
        // Services are installed before the activity is built, so the screen finds them when it
        // starts.
        AppServices.install()
        StartedServices.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.openResult("Team meeting")
        // All three segment rows must be laid out before tests index them with row().
        idleUntil { fragment.binding.recordingResult.transcriptRecyclerView.childCount == 3 }
        return fragment
    }

    private fun row(fragment: RecordingResultFragment, index: Int): View =
        fragment.binding.recordingResult.transcriptRecyclerView.getChildAt(index)

    @Test
    fun rowTapOpensResultScreenThatPlaysAndSeeksToTappedSegment() {
        val fragment = openMeeting()
        assertEquals("Team meeting", fragment.binding.header.titleText.text.toString())
        // 10_000 ms shows as "0:10".
        assertEquals("0:10", fragment.binding.header.durationText.text.toString())
        fragment.binding.recordingResult.tabSummary.performClick()
        idleUntil { fragment.binding.recordingResult.summaryScrollView.visibility == View.VISIBLE }
        assertTrue(fragment.binding.recordingResult.summaryText.text.contains("Ship on Friday."))
        fragment.binding.recordingResult.tabTranscription.performClick()
        idleUntil { fragment.binding.recordingResult.transcriptRecyclerView.visibility == View.VISIBLE }

        fragment.binding.playerBar.playPauseButton.performClick()
        // Started services are delivered on every poll, because playback begins only once the
        // service started by the tap runs.
        idleUntil { StartedServices.deliver(); fragment.audioPlayer.uiState.value.isPlaying }
        assertTrue(fragment.audioPlayer.uiState.value.isPlaying)

        row(fragment, 1).performClick()
        idleUntil { fragment.audioPlayer.uiState.value.currentSegmentIndex == 1 }
        // Segment 1 starts at 4.0 s, so the player seeks to 4000 ms, shown as "00:04".
        assertEquals(4_000L, fragment.audioPlayer.uiState.value.currentPosition)
        assertEquals("00:04", fragment.binding.playerBar.currentTimeText.text.toString())

        // The speed control opens the speed popup; a pick sets the player's speed and closes it.
        fragment.binding.playerBar.speedText.performClick()
        // The speed choices are in the most recently shown popup window.
        val popup = org.robolectric.Shadows.shadowOf(app).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.speed_1_5).performClick()
        idleUntil { fragment.binding.playerBar.speedText.text == "1.5x" }
        assertEquals(com.belnelix.app.data.model.PlaybackSpeed.SPEED_1_5, fragment.audioPlayer.uiState.value.speed)
        assertEquals("1.5x", fragment.binding.playerBar.speedText.text.toString())
        assertTrue(!popup.isShowing)
    }

    @Test
    fun rowTapSeeksWhileThePlayerDoesNotKnowTheLength() {
        val fragment = openMeeting()
        // A stream whose length the decoder cannot tell reports a duration of -1 (Robolectric's player then ends it at once).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(-1, 0) }
        fragment.binding.playerBar.playPauseButton.performClick()
        val player = { fragment.audioPlayer.playbackService?.internalPlayer }
        // The player has already completed before the row is tapped.
        idleUntil { StartedServices.deliver(); player()?.state == com.belnelix.app.service.PlaybackState.COMPLETED }

        row(fragment, 1).performClick()
        // Even with the length unknown and playback finished, the seek still lands on segment 1's
        // 4000 ms.
        idleUntil { fragment.audioPlayer.playbackService!!.currentPosition.value == 4_000L }
        assertEquals(4_000L, fragment.audioPlayer.playbackService!!.currentPosition.value)
        assertEquals("00:04", fragment.binding.playerBar.currentTimeText.text.toString())
    }

    @Test
    fun findStepsThroughEveryMatchAndWrapsAndAnEmptyQueryChangesNothing() {
        val fragment = openMeeting()
        val content = fragment.binding.recordingResult
        fragment.binding.header.searchButton.performClick()
        content.searchInput.setText("RELEASE")
        // Matching ignores case. Segment 0 has one "release" and segment 1 has two, so positions
        // are [0, 1, 1] and the count starts at 1/3.
        assertEquals(listOf(0, 1, 1), fragment.matchPositions)
        assertEquals("1/3", content.searchCountText.text.toString())
        content.searchNextButton.performClick()
        content.searchNextButton.performClick()
        assertEquals("3/3", content.searchCountText.text.toString())
        // Next from the last match wraps to the first, and Previous from the first wraps to the
        // last.
        content.searchNextButton.performClick()
        assertEquals("1/3", content.searchCountText.text.toString())
        content.searchPrevButton.performClick()
        assertEquals("3/3", content.searchCountText.text.toString())

        // A blank query clears the matches and the count and changes no segment text.
        content.searchInput.setText("  ")
        assertEquals(emptyList<Int>(), fragment.matchPositions)
        assertEquals("", content.searchCountText.text.toString())
        assertEquals(listOf("Release on Friday", "The release notes, then the release", "Fine"), segments.map { it.text })
    }

    @Test
    fun findInTheSummaryKeepsItsMarkdownAndClearingDropsTheMarks() {
        val fragment = openMeeting()
        val content = fragment.binding.recordingResult
        content.tabSummary.performClick()
        idleUntil { content.summaryScrollView.visibility == View.VISIBLE }
        fragment.binding.header.searchButton.performClick()
        content.searchInput.setText("friday")
        // "friday" matches the summary's single "Friday" regardless of case.
        assertEquals("1/1", content.searchCountText.text.toString())

        content.searchInput.setText("")
        val summary = content.summaryText.text as android.text.Spanned
        assertEquals(1, summary.getSpans(0, summary.length, io.noties.markwon.core.spans.HeadingSpan::class.java).size)
        // Clearing the query removes the highlight spans but keeps the markdown heading span.
        assertEquals(0, summary.getSpans(0, summary.length, android.text.style.BackgroundColorSpan::class.java).size)
    }

    @Test
    fun savingAnEditStoresOnlyChangedSegmentsAndTheSummary() {
        val fragment = openMeeting()
        val before = segments
        fragment.binding.header.editButton.performClick()
        idleUntil { row(fragment, 0).findViewById<EditText>(R.id.transcriptionContentEdit).isShown }
        row(fragment, 0).findViewById<EditText>(R.id.transcriptionContentEdit).setText("Release on Thursday")
        // Row 2 is set to its existing text, so only row 0 counts as changed.
        row(fragment, 2).findViewById<EditText>(R.id.transcriptionContentEdit).setText("Fine")
        fragment.binding.recordingResult.editSaveButton.performClick()
        idleUntil { segments[0].text == "Release on Thursday" }
        // Segment 1 was never touched and keeps its stored text.
        assertEquals(listOf("Release on Thursday", before[1].text, "Fine"), segments.map { it.text })

        fragment.binding.recordingResult.tabSummary.performClick()
        // The summary editor is used only once the summary tab is selected.
        idleUntil { fragment.uiState.selectedTab == ResultTab.SUMMARY }
        fragment.binding.header.editButton.performClick()
        val editor = fragment.binding.recordingResult.summaryEditor.editor
        editor.setText("# Minutes\nShip on Monday.")
        // The editor's time-anchor button inserts a link to the player's position (0 s) at the caret.
        editor.setSelection(editor.text!!.length)
        val summaryEditor = fragment.binding.recordingResult.summaryEditor
        idleUntil { summaryEditor.findViewById<View>(R.id.style_button_time_anchor) != null }
        summaryEditor.findViewById<View>(R.id.style_button_time_anchor).performClick()
        fragment.binding.recordingResult.editSaveButton.performClick()
        idleUntil { runBlocking { component.recordingRepository.recordingDao.getRecordingById(meetingId)?.summaryText }?.contains("Monday") == true }
        // The anchor uses this meeting's id and t=0, the player's position, and comes right after
        // the edited sentence.
        assertTrue(runBlocking { component.recordingRepository.recordingDao.getRecordingById(meetingId) }!!.summaryText!!
            .contains("Ship on Monday.[00:00](geode://audio/seek?fileId=$meetingId&t=0)"))
    }

    @Test
    fun backClosesFindFirstAndAsksBeforeDroppingAnEdit() {
        val fragment = openMeeting()
        val activity = fragment.requireActivity() as MainActivity
        val content = fragment.binding.recordingResult
        fragment.binding.header.searchButton.performClick()
        content.searchInput.setText("release")
        activity.onBackPressedDispatcher.onBackPressed()
        // The first back only closes find and clears its input; the screen stays resumed.
        idleUntil { !content.searchBar.isShown }
        assertEquals("", content.searchInput.text.toString())
        assertTrue(fragment.isResumed)

        fragment.binding.header.editButton.performClick()
        idleUntil { row(fragment, 0).findViewById<EditText>(R.id.transcriptionContentEdit).isShown }
        row(fragment, 0).findViewById<EditText>(R.id.transcriptionContentEdit).setText("Release on Thursday")
        activity.onBackPressedDispatcher.onBackPressed()
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.recording_result_discard_edits), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Choosing the negative button keeps editing, and the changed text stays in the row.
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { !ask.isShowing }
        assertEquals("Release on Thursday", row(fragment, 0).findViewById<EditText>(R.id.transcriptionContentEdit).text.toString())

        activity.onBackPressedDispatcher.onBackPressed()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { row(fragment, 0).findViewById<TextView>(R.id.transcriptionContent)?.isShown == true }
        // Confirming the discard restores the row's displayed text, and the stored segment was
        // never changed.
        assertEquals("Release on Friday", row(fragment, 0).findViewById<TextView>(R.id.transcriptionContent).text.toString())
        assertEquals("Release on Friday", segments[0].text)
        assertTrue(fragment.isResumed)
    }

    @Test
    fun speakerIsRenamedForAllItsSegmentsOrOneSegmentIsReassigned() {
        val fragment = openMeeting()
        row(fragment, 0).findViewById<TextView>(R.id.speakerName).performClick()
        // Tapping a speaker name opens the rename dialog, held in loadingDialog.
        val dialog = fragment.loadingDialog!!
        dialog.findViewById<EditText>(R.id.editSpeakerName).setText("Anna")
        dialog.findViewById<View>(R.id.btnConfirmSpeaker).performClick()
        // Renaming speaker "0" updates both of its rows, 0 and 2.
        idleUntil { row(fragment, 2).findViewById<TextView>(R.id.speakerName).text == "Anna" }
        assertEquals("Anna", row(fragment, 0).findViewById<TextView>(R.id.speakerName).text.toString())
        assertEquals("Anna", row(fragment, 2).findViewById<TextView>(R.id.speakerName).text.toString())

        val fine = segments[2]
        // applyToAll = false moves only this segment to speaker "1"; segment 0 keeps speaker "0".
        fragment.viewModel.assignSegmentSpeaker(fine.id, fine.speakerId!!, "1", applyToAll = false)
        idleUntil { segments[2].speakerId == "1" }
        assertEquals(listOf(fine.speakerId, "1", "1"), segments.map { it.speakerId })
    }
}
