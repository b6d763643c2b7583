package com.belnelix.app.ui.recordingresult

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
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

/** Opening a recording from the main list shows its result screen: header, transcript and summary tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class RecordingResultScreenTest {

    @After
    fun endProcess() = FreshProcess.end()

    private val component get() = (RuntimeEnvironment.getApplication() as GeodeApp).generatedComponent() as AppComponentImpl

    private fun insertMeeting(): Long = runBlocking {
        val id = component.recordingRepository.insertRecording(RecordingEntity(title = "Team meeting", createdAt = 1_000L,
            modifiedAt = 1_000L, duration = 65_000L, fileSize = 10L, filePath = "/rec/meeting.wav",
            summaryText = "# Minutes\nShip on Friday.", transcriptionMethod = TranscriptionMethod.CLOUD,
            transcriptionStatus = TranscriptionStatus.COMPLETED))
        component.recordingSegmentRepositoryProvider.get().insertSegments(listOf(
            RecordingSegmentEntity(recordingId = id, position = 0, text = "Hello all", startTime = 0.0, endTime = 4.0, speakerId = "0"),
            RecordingSegmentEntity(recordingId = id, position = 1, text = "Hi Ann", startTime = 4.0, endTime = 9.0, speakerId = "1")))
        component.speakerRepositoryProvider.get().insertSpeakers(listOf(Speaker(id, "0", "Ann", "Ann"), Speaker(id, "1", "Bob", "Bob")))
        id
    }

    @Test
    fun rowTapOpensResultScreen() {
        insertMeeting()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is RecordingResultFragment }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as RecordingResultFragment
        val transcript = fragment.binding.recordingResult.transcriptRecyclerView
        idleUntil { transcript.adapter?.itemCount == 2 }

        assertEquals("Team meeting", fragment.binding.header.titleText.text.toString())
        assertEquals(2, transcript.adapter?.itemCount)
        assertEquals(View.VISIBLE, fragment.binding.recordingResult.tabBar.visibility)
        fragment.binding.recordingResult.tabSummary.performClick()
        idleUntil { fragment.binding.recordingResult.summaryScrollView.visibility == View.VISIBLE }
        assertTrue(fragment.binding.recordingResult.summaryText.text.contains("Ship on Friday."))
    }
}
