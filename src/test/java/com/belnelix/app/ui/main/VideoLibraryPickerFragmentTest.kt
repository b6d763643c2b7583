package com.belnelix.app.ui.main

import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.direct.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.media.MediaStoreStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoLibraryPickerFragmentTest {

    private lateinit var activity: FragmentActivity
    private lateinit var picker: VideoLibraryPickerFragment

    @Before
    fun setUp() {
        MediaStoreStandIn.clear()
        // The id 42 becomes the last segment of the posted URI, and 125_000 ms is the 2 min 5 s
        // the row shows as "2:05".
        MediaStoreStandIn.addVideo(42, "holiday.mp4", 2000, 125_000)
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO")
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        picker = VideoLibraryPickerFragment()
        // The picker goes on the back stack so that closing it can be checked: a pop leaves
        // backStackEntryCount at 0.
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, picker).addToBackStack(null).commit()
        loadedGrid()
    }

    @After
    fun tearDown() = MediaStoreStandIn.clear()

    /** Runs the main looper until the query (on Dispatchers.IO) has finished and the grid is laid out. */
    private fun loadedGrid(): RecyclerView {
        // The query runs off the main thread, so polling is bounded to five seconds of wall time.
        val deadline = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val view = picker.view
            val list = view?.findViewById<RecyclerView>(R.id.recyclerView)
            // The grid counts as ready only when the progress bar is gone and every adapter item
            // has a laid-out child.
            if (list != null && view.findViewById<android.view.View>(R.id.progressBar).visibility == android.view.View.GONE &&
                list.childCount == list.adapter!!.itemCount) return list
            check(System.currentTimeMillis() < deadline) { "the video query never finished" }
            // The short sleep gives the IO thread time to finish before the looper is idled again.
            Thread.sleep(20)
        }
    }

    @Test
    fun tappingAVideoPostsItsUriAndClosesThePicker() {
        var posted: Bundle? = null
        // The listener is tied to the activity's lifecycle, and posted stays null unless the
        // picker sets a result under RESULT_KEY.
        activity.supportFragmentManager.setFragmentResultListener(VideoLibraryPickerFragment.RESULT_KEY, activity) { _, b -> posted = b }
        val row = loadedGrid().getChildAt(0)
        assertEquals("holiday", row.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals("2:05", row.findViewById<TextView>(R.id.durationText).text.toString())

        row.performClick()
        // Idling delivers the fragment result and runs the back-stack pop.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("content://media/external/video/media/42", posted!!.getString(VideoLibraryPickerFragment.RESULT_URI))
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun loadingAgainDoesNotRepeatRows() {
        // Reloads the already filled grid: the one stored video must still give exactly one item,
        // not two.
        picker.loadVideos()
        assertEquals(1, loadedGrid().adapter!!.itemCount)
    }
}
