/*
 * Drives the recording result screen under Robolectric, from opening a transcribed recording to
 * summarising it again by a template picked in the header's popup. The setup runs in a fixed
 * order: point the app at the backend, sign in, grant usage and refresh it, wait for the
 * templates, then store a completed two-segment recording. Only then are the services installed
 * and MainActivity opened, so the first summary is written with the default template without any
 * tap. The test picks a second template and waits for the stored recording and the summary tab to
 * show the new text. It then stops the backend, so a third pick must end in a failed summary and a
 * retry placeholder.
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
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.signIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import stubs.backend.BackendStandIn

/** The result screen's template popup (the template name under the title) summarises the recording again by the picked template. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SummaryTemplatePickTest {
    /**
     * Built with each test instance, so every test method talks to its own server, which end()
     * stops.
     */
    private val backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl

    /**
     * Started services are ended before the backend stops, and the process state is reset last so
     * the next test starts empty.
     */
    @After
    fun end() {
        StartedServices.end()
        backend.stop()
        FreshProcess.end()
    }

    @Test
    fun pickingAnotherTemplateInThePopupSummarisesByIt() {
        // The base URL has to name this backend before sign-in, because sign-in and every later
        // request are sent to it.
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        signIn(backend, "ann@example.com")
        backend.grant("ann@example.com", 60.0, 5)
        // The refresh loads the grant just made into local usage data; getOrThrow makes a failed
        // refresh fail here instead of as a confusing summary failure later.
        runBlocking { component.userBenefitRepositoryProvider.get().refreshUsageData().getOrThrow() }
        val templates = component.bindSummaryTemplateRepositoryProvider.get()
        // Waits for at least four stored templates, since the popup lists them and the lookup by
        // key further down needs the podcast one.
        idleUntil { runBlocking { templates.getAllTemplates().size } >= 4 }
        val recordings = component.recordingRepository
        // Inserted as already transcribed in the cloud, with its segments stored under the
        // returned id, so the screen has text to summarise at once.
        val id = runBlocking {
            recordings.insertRecording(RecordingEntity(title = "Team sync", createdAt = 1_000L, modifiedAt = 1_000L,
                duration = 70_000L, fileSize = 0, filePath = "", transcriptionMethod = TranscriptionMethod.CLOUD,
                transcriptionStatus = TranscriptionStatus.COMPLETED)).also {
                component.recordingSegmentRepositoryProvider.get().insertSegments(listOf(
                    RecordingSegmentEntity(recordingId = it, position = 0, text = "We ship the beta on Friday.", startTime = 0.0, endTime = 6.0, speakerId = "0"),
                    RecordingSegmentEntity(recordingId = it, position = 1, text = "Support needs two more people.", startTime = 60.0, endTime = 70.0, speakerId = "1")))
            }
        }
        // Re-reads the row on every call so that idleUntil conditions see status changes; the !!
        // fails the test if the row is gone.
        fun recording() = runBlocking { recordings.getRecordingById(id)!! }
        AppServices.install()
        StartedServices.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.openResult("Team sync")
        idleUntil { recording().summaryStatus == SummaryStatus.COMPLETED }
        val first = recording()
        // The first summary is checked by a heading that the default template produces, so the
        // later comparison has a known baseline.
        assertTrue(first.summaryText!!.contains("Key points")) // the default template, meeting summary

        fragment.binding.header.summaryModuleText.performClick()
        // The popup is shown asynchronously, so the test polls until the row can be found in the
        // window list.
        idleUntil { popupRow("Podcast show notes") != null }
        popupRow("Podcast show notes")!!.performClick()
        val podcast = runBlocking { templates.getTemplateByKey("podcast_show_notes")!! }
        // All three checks are needed: the template id can change before the new text is stored,
        // and the status is still COMPLETED from the first summary, so only a changed text proves
        // the new summary was written.
        idleUntil { recording().summaryTemplateId == podcast.id && recording().summaryStatus == SummaryStatus.COMPLETED && recording().summaryText != first.summaryText }
        assertTrue(recording().summaryText!!.contains("Episode summary"))
        assertNotEquals(first.summaryText, recording().summaryText)
        fragment.binding.recordingResult.tabSummary.performClick()
        // Checks the rendered tab as well as the database, so a stored summary that never reaches
        // the view also fails the test.
        idleUntil { fragment.binding.recordingResult.summaryText.text.contains("Episode summary") }

        // The server can't be reached: the pick fails, the summary is marked failed and the tab offers a retry.
        backend.stop()
        fragment.binding.header.summaryModuleText.performClick()
        idleUntil { popupRow("Class notes") != null }
        popupRow("Class notes")!!.performClick()
        // Both the FAILED status and a visible placeholder are awaited, because the database and
        // the view update separately.
        idleUntil { recording().summaryStatus == SummaryStatus.FAILED && fragment.binding.recordingResult.summaryPlaceholder.isShown }
        assertTrue(fragment.binding.recordingResult.summaryPlaceholder.text.startsWith("Could not summarize again"))
    }

    /** The shown template popup's row whose name is [name]. */
    private fun popupRow(name: String): View? =
        ReflectionHelpers.getField<List<View>>(android.view.WindowManagerGlobal.getInstance(), "mViews")
            .lastOrNull { it.javaClass.simpleName == "PopupDecorView" }
            ?.findViewById<android.view.ViewGroup>(R.id.templateContainer)
            ?.let { container -> (0 until container.childCount).map { container.getChildAt(it) } }
            ?.firstOrNull { row -> (row as android.view.ViewGroup).let { g -> (0 until g.childCount).any { descendantText(g.getChildAt(it)) == name } } }

    /**
     * Searches depth-first and returns the first TextView text it meets, so popupRow matches each
     * direct child of a row by its first text only; views that are neither text nor groups give
     * null.
     */
    private fun descendantText(v: View): String? = when (v) {
        is TextView -> v.text.toString()
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { descendantText(v.getChildAt(it)) }
        else -> null
    }
}
