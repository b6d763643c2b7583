package com.belnelix.app.ui.main

import com.belnelix.app.idleUntil
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.direct.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Launching the app (real GeodeApp, then MainActivity) shows the user's recordings from Room, newest first. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MainScreenTest {

    @After
    fun endProcess() = FreshProcess.end()

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()


    @Test
    fun listShowsRecordingsNewestFirst() {
        val app = RuntimeEnvironment.getApplication() as GeodeApp
        val repository = (app.generatedComponent() as AppComponentImpl).recordingRepository
        runBlocking {
            repository.insertRecording(RecordingEntity(title = "Older", createdAt = 1_000L, modifiedAt = 1_000L,
                duration = 60_000L, fileSize = 10L, filePath = "/rec/older.wav"))
            repository.insertRecording(RecordingEntity(title = "Newer", createdAt = 2_000L, modifiedAt = 2_000L,
                duration = 30_000L, fileSize = 20L, filePath = "/rec/newer.wav"))
        }

        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) == 2 }

        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.titleText).text.toString() }
        assertEquals(listOf("Newer", "Older"), titles)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun noRecordingsShowsEmptyState() {
        val activity = launch()
        val empty = activity.findViewById<View>(R.id.emptyView)
        idleUntil { empty.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount)
        assertEquals(activity.getString(R.string.no_recordings),
            activity.findViewById<TextView>(R.id.emptyTitleText).text.toString())
    }
}
