/*
 * Exercises the main screen through MainActivity under Robolectric, on a tall screen so every row
 * of the list is laid out at once. The helpers read titles from the list adapter, find on-screen
 * rows by title, and tap dialog entries by their visible text. Recordings are seeded through the
 * repository before launch and checked back through it after each UI action. Tests cover the
 * onboarding demo's staged transcript and summary, favourites and the review prompt, sorting,
 * renaming, deleting and the header buttons, and FreshProcess ends after each test.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.idleUntil
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import com.belnelix.app.ui.recordingresult.RecordingResultFragment
import com.belnelix.app.ui.search.SearchFragment
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.belnelix.app.ui.settings.SettingsFragment
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen through MainActivity: the list, its tabs, sort, row actions and header buttons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class MainScreenTest {
    /**
     * Set when the instance is built. JUnit builds a new instance per test, so each test gets its
     * own application and component.
     */
    private val app = RuntimeEnvironment.getApplication() as GeodeApp
    private val component = app.generatedComponent() as AppComponentImpl
    private val repository = component.recordingRepository

    @After
    fun endProcess() = FreshProcess.end()

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Read from the adapter's items rather than from views, so rows that are not laid out still
     * count.
     */
    private fun MainActivity.titles(): List<String> = (list().adapter as RecordingListAdapter).items.map { it.title }

    private fun MainActivity.row(title: String): View = list().let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.titleText).text.toString() == title }
    }

    /**
     * Collects the view and all its descendants, depth-first, parent before children.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Taps the row of the dialog on top that shows [text]. */
    private fun tapInDialog(text: String) {
        // Takes the first TextView whose text matches exactly, so the entry's visible label must
        // be unique in the dialog.
        views(ShadowDialog.getLatestDialog().window!!.decorView)
            .first { it is TextView && it.text.toString() == text }.performClick()
        idleUntil { true }
    }

    /** Three recordings of the user beside the onboarding demo, each with its audio file. */
    private fun seedThree(): List<File> = listOf("Alpha" to 100L, "Bravo" to 30_000L, "Charlie" to 5_000L)
        .mapIndexed { index, (title, size) ->
            val file = File(app.filesDir, "recordings/$title.wav").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4)) }
            runBlocking {
                repository.insertRecording(RecordingEntity(title = title, createdAt = 1_000L + index, modifiedAt = 1_000L,
                    duration = 1_000L, fileSize = size, filePath = file.path))
            }
            file
        }

    private fun launchWithThree(): MainActivity {
        seedThree()
        // Four rows: the three seeded ones plus the onboarding demo.
        return launch().also { activity -> idleUntil { activity.titles().size == 4 } }
    }

    @Test
    fun firstRunListsTheOnboardingDemoWhoseResultScreenStagesItsTranscriptAndSummary() {
        val activity = launch()
        idleUntil { activity.titles() == listOf("How to use Geode") }
        assertEquals(listOf("How to use Geode"), activity.titles())
        // Nothing is seeded here, so the demo is row 1, and its audio file is not empty.
        val demo = runBlocking { repository.getRecordingById(1L)!! }
        assertTrue(File(demo.filePath).length() > 0)

        // Opened, the demo waits for Transcribe; each stage then takes the staged delay (3 s).
        activity.row("How to use Geode").performClick()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is RecordingResultFragment }
        val result = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as RecordingResultFragment
        val transcribe = result.binding.emptyStateView.findViewById<TextView>(R.id.btnPrimary)
        idleUntil { transcribe.isShown }
        // The tab bar stays hidden until a transcript exists.
        assertEquals(View.GONE, result.binding.recordingResult.tabBar.visibility)
        transcribe.performClick()
        // Up to 100 rounds. Each round advances the main looper by 100 ms and sleeps 50 ms of real
        // time, and stops doing so once done() holds. That is about 10 s of clock, well past the 3
        // s staged delay. stage itself never fails; the next check does.
        fun stage(done: () -> Boolean) = repeat(100) { if (!done()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) } }
        stage { result.transcriptAdapter.segments.size == 5 }
        assertTrue(result.transcriptAdapter.segments.first().text.startsWith("Welcome to Geode"))

        // The summary starts when its tab is chosen, then shows the staged summary.
        idleUntil { result.binding.recordingResult.tabBar.isShown }
        result.binding.recordingResult.tabSummary.performClick()
        stage { runBlocking { repository.getRecordingById(demo.id)!!.summaryStatus } == SummaryStatus.COMPLETED }
        idleUntil { result.binding.recordingResult.summaryText.text.startsWith("How to use Geode") }
        val done = runBlocking { repository.getRecordingById(demo.id)!! }
        assertEquals(TranscriptionStatus.COMPLETED, done.transcriptionStatus)
        // The stored summary must equal the bundled asset text exactly.
        assertEquals(app.assets.open("onboarding/demo_summary_en.md").bufferedReader().readText(), done.summaryText)
        assertTrue(result.binding.recordingResult.summaryScrollView.isShown)
    }

    @Test
    fun favouriteShowsUnderFavoritesOnlyAndAsksForAReview() {
        val activity = launchWithThree()
        activity.findViewById<View>(R.id.tabFavorite).performClick()
        // No favourites yet, so the list is empty and the empty view shows its favourites message.
        idleUntil { activity.titles().isEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(activity.getString(R.string.no_favorite_recordings),
            activity.findViewById<TextView>(R.id.emptyTitleText).text.toString())
        activity.findViewById<View>(R.id.tabAll).performClick()
        idleUntil { activity.titles().size == 4 }

        activity.row("Bravo").findViewById<View>(R.id.favoriteIconView).performClick()
        // Bravo was seeded second, so its id is 2.
        idleUntil { runBlocking { repository.getRecordingById(2)?.isFavorite } == true }

        activity.findViewById<View>(R.id.tabFavorite).performClick()
        idleUntil { activity.titles() == listOf("Bravo") }
        assertEquals(listOf("Bravo"), activity.titles())
        // The prompt was asked for, so the review rules hold the next one back.
        val reviews = component.provideReviewPreferencesDataStoreProvider.get()
        idleUntil { !runBlocking { reviews.canShowReview() } }
        assertFalse(runBlocking { reviews.canShowReview() })

        activity.findViewById<View>(R.id.tabAll).performClick()
        idleUntil { activity.titles().size == 4 }
        assertEquals(4, activity.titles().size)
    }

    @Test
    fun sortByEachOptionAndPickingItAgainFlipsTheOrder() {
        val activity = launchWithThree()
        // The default order is newest first, and the demo, added at launch, is newer than every
        // seeded row.
        assertEquals(listOf("How to use Geode", "Charlie", "Bravo", "Alpha"), activity.titles())

        // Largest first: Bravo at 30,000 bytes, then the demo, then Charlie at 5,000 and Alpha at
        // 100.
        val bySize = listOf("Bravo", "How to use Geode", "Charlie", "Alpha")
        activity.findViewById<View>(R.id.sortButton).performClick()
        tapInDialog(activity.getString(R.string.sort_by_file_size))
        idleUntil { activity.titles() == bySize }
        assertEquals(bySize, activity.titles())

        activity.findViewById<View>(R.id.sortButton).performClick()
        tapInDialog(activity.getString(R.string.sort_by_file_size))
        idleUntil { activity.titles() == bySize.reversed() }
        assertEquals(bySize.reversed(), activity.titles())

        activity.findViewById<View>(R.id.sortButton).performClick()
        // Switching to another option starts again in descending order, which brings back the
        // default order.
        tapInDialog(activity.getString(R.string.sort_by_created_at))
        idleUntil { activity.titles().first() == "How to use Geode" }
        assertEquals(listOf("How to use Geode", "Charlie", "Bravo", "Alpha"), activity.titles())
    }

    @Test
    fun renameFromTheRowActionsKeepsTheTitleWhenTheNewOneIsBlank() {
        val activity = launchWithThree()
        fun rename(from: String, to: String) {
            activity.row(from).findViewById<View>(R.id.settingIconView).performClick()
            tapInDialog(activity.getString(R.string.action_sheet_edit))
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.etMessage).setText(to)
            dialog.findViewById<View>(R.id.btnConfirm).performClick()
            // Alpha was seeded first, so its id is 1.
            idleUntil { runBlocking { repository.getRecordingById(1)!!.title } == to }
        }

        // Here rename's wait for the blank title cannot come true, so the check below is what
        // decides the result.
        rename("Alpha", "   ")
        assertEquals("Alpha", runBlocking { repository.getRecordingById(1)!!.title })

        rename("Alpha", "Minutes of Monday")
        idleUntil { activity.titles().contains("Minutes of Monday") }
        assertTrue(activity.titles().contains("Minutes of Monday"))
        assertEquals("Minutes of Monday", runBlocking { repository.getRecordingById(1)!!.title })
    }

    @Test
    fun deleteFromTheRowActionsRemovesTheAudioFileAndTheRow() {
        val files = seedThree()
        val activity = launch().also { a -> idleUntil { a.titles().size == 4 } }
        activity.row("Charlie").findViewById<View>(R.id.settingIconView).performClick()
        tapInDialog(activity.getString(R.string.action_sheet_delete))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { activity.titles().size == 3 }

        assertEquals(listOf("How to use Geode", "Bravo", "Alpha"), activity.titles())
        // files[2] is Charlie's audio and files[1] is Bravo's. Only the deleted row's file is
        // removed.
        assertFalse(files[2].exists())
        assertTrue(files[1].exists())
        assertEquals(null, runBlocking { repository.getRecordingById(3) })
    }

    @Test
    fun headerButtonsOpenSearchSettingsAndTheBannerCopiesItsLink() {
        val activity = launch()
        val manager = activity.supportFragmentManager
        fun top() = manager.findFragmentById(R.id.fragmentContainer)

        activity.findViewById<View>(R.id.searchRecordingBtn).performClick()
        idleUntil { top() is SearchFragment }
        assertTrue(top() is SearchFragment)
        // Popping the back stack returns to MainFragment before the next header button is tapped.
        manager.popBackStackImmediate()

        activity.findViewById<View>(R.id.settingsButton).performClick()
        idleUntil { top() is SettingsFragment }
        assertTrue(top() is SettingsFragment)
        manager.popBackStackImmediate()
        idleUntil { top() is MainFragment }

        // Signed out, the plan badge offers the welcome gift and leads to Settings.
        val badge = activity.findViewById<View>(R.id.planBadge)
        // The label is filled in after launch, so the test waits for it before reading it.
        idleUntil { activity.findViewById<TextView>(R.id.planLabel).text.isNotEmpty() }
        assertEquals(activity.getString(R.string.main_welcome_gift_label),
            activity.findViewById<TextView>(R.id.planLabel).text.toString())
        badge.performClick()
        idleUntil { top() is SettingsFragment }
        assertTrue(top() is SettingsFragment)
        manager.popBackStackImmediate()
        idleUntil { top() is MainFragment }

        activity.findViewById<View>(R.id.copyDownloadLink).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The banner's copy button puts its download link on the clipboard as the first item.
        assertEquals("https://demo.example/download", clipboard.primaryClip!!.getItemAt(0).text.toString())
        activity.findViewById<View>(R.id.recommendCloseIcon).performClick()
        idleUntil { activity.findViewById<View>(R.id.recommendDownloadView).visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recommendDownloadView).visibility)
    }
}
