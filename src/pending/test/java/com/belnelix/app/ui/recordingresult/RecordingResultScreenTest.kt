package com.belnelix.app.ui.recordingresult

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.keystore.AndroidKeyStoreStandIn

/** Tapping a recording on the main list opens its result screen: title in the header, transcript segments in the list. */
@RunWith(RobolectricTestRunner::class)
class RecordingResultScreenTest {

    @Before
    fun keyStore() {
        AndroidKeyStoreStandIn.install()
    }

    /** Room delivers on its own threads: run the main looper until [done] holds (or give up after 5 s). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun openedRecordingShowsTitleAndSegments() {
        val component = (RuntimeEnvironment.getApplication() as GeodeApp).generatedComponent() as AppComponentImpl
        runBlocking {
            val id = component.recordingRepository.insertRecording(RecordingEntity(title = "Team sync", createdAt = 1_000L,
                modifiedAt = 1_000L, duration = 65_000L, fileSize = 10L, filePath = "/rec/sync.wav",
                transcriptionStatus = TranscriptionStatus.COMPLETED))
            component.recordingSegmentRepositoryProvider.get().insertSegments(listOf(
                RecordingSegmentEntity(recordingId = id, position = 0, text = "Hello everyone", startTime = 0.0, endTime = 2.0),
                RecordingSegmentEntity(recordingId = id, position = 1, text = "Let's start", startTime = 2.0, endTime = 4.0)))
        }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) == 1 && list.childCount == 1 }
        list.getChildAt(0).performClick()

        val segments = { activity.findViewById<RecyclerView>(R.id.transcriptRecyclerView) }
        idleUntil { segments()?.let { it.childCount == 2 } == true }

        assertEquals("Team sync", activity.findViewById<TextView>(R.id.titleText).text.toString())
        val texts = (0 until segments().childCount).map {
            segments().getChildAt(it).findViewById<TextView>(R.id.transcriptionContent).text.toString()
        }
        assertEquals(listOf("Hello everyone", "Let's start"), texts)
    }
}
