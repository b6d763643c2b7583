/*
 * Tests the search screen opened from the main screen's button against three seeded recordings
 * whose title, transcript and summary each hold different words. type() sets the query and waits
 * until the view model has published a new result list and the RecyclerView shows the expected
 * number of cards. The tall screen qualifier lets every card be laid out as a child. The tests
 * check the highlighted snippets, which field groups a card shows, and whether tapping a group
 * opens the result screen on the matching tab with the query filled in. They also cover the
 * matching rules, an empty or unmatched query, the clear button and cancel.
 */
package com.belnelix.app.ui.search

import com.belnelix.app.idleUntil
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.SummaryStatus
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.direct.R
import com.belnelix.app.ui.main.MainFragment
import com.belnelix.app.ui.recordingresult.RecordingResultFragment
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

/** Search from the main screen's button: cards for title, transcript and summary hits, and the jump to the match. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class SearchScreenTest {
    private val app = RuntimeEnvironment.getApplication() as GeodeApp
    private val component = app.generatedComponent() as AppComponentImpl

    @After
    fun endProcess() = FreshProcess.end()

    /** Three recordings whose title, transcript and summary hold different words. */
    private fun seed() = runBlocking {
        // Each recording gets one segment with its transcript text, and createdAt grows with the
        // index so the three rows never tie.
        val recordings = component.recordingRepository
        val segments = component.recordingSegmentRepositoryProvider.get()
        listOf(
            Triple("Budget meeting", "we went through the quarterly numbers", "## Plan\n- hire a **designer** in spring"),
            Triple("Team lunch", "pizza or sushi on friday", "Order sushi for everyone"),
            Triple("Garden notes", "the tomatoes need water", "Buy compost and seeds"),
        ).forEachIndexed { index, (title, transcript, summary) ->
            val id = recordings.insertRecording(RecordingEntity(title = title, createdAt = 1_000L + index, modifiedAt = 1_000L,
                duration = 65_000L, fileSize = 10L, filePath = "/rec/$index.wav", summaryText = summary,
                transcriptionStatus = TranscriptionStatus.COMPLETED, summaryStatus = SummaryStatus.COMPLETED,
                transcriptionMethod = TranscriptionMethod.CLOUD))
            segments.insertSegments(listOf(RecordingSegmentEntity(recordingId = id, text = transcript, startTime = 0.0, endTime = 2.0, position = 0)))
        }
    }

    private lateinit var activity: MainActivity
    /**
     * The fragment in the main container tells the tests which screen is showing.
     */
    private fun top() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    private fun search() = top() as SearchFragment
    private fun cards(): RecyclerView = activity.findViewById(R.id.searchResultsRecyclerView)

    private fun openSearch() {
        seed()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.searchRecordingBtn).performClick()
        idleUntil { top() is SearchFragment }
    }

    /** Types [text] and waits for [expected] cards on screen. */
    private fun type(text: String, expected: Int = 1) {
        // The current list is kept so that the wait needs a newly published list (!== by
        // identity), so a stale list of the right size cannot pass; the only exception is an empty
        // list before with zero expected. For example, after "sushi", typing "zebra" must wait for
        // a new empty list.
        val before = search().viewModel.searchResults.value
        activity.findViewById<EditText>(R.id.searchEditText).setText(text)
        idleUntil { (before.isEmpty() && expected == 0 || search().viewModel.searchResults.value !== before) &&
            search().viewModel.searchResults.value.size == expected && cards().childCount == expected }
    }

    /**
     * Gathers the text under spans in the search highlight colour only, so colour spans of any
     * other colour are left out.
     */
    private fun highlighted(view: TextView): List<String> = (view.text as Spanned).let { text ->
        text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .filter { it.foregroundColor == app.getColor(R.color.search_highlight) }
            .map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
    }

    @Test
    fun aTranscriptWordFindsOneCardAndOpensTheTranscriptWithTheWord() {
        openSearch()
        type("pizza")

        assertEquals(1, cards().childCount)
        val card = cards().getChildAt(0)
        assertEquals("Team lunch", card.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals(listOf("pizza"), highlighted(card.findViewById(R.id.transcriptSnippetText)))
        // A transcript-only hit hides the card's summary group.
        assertEquals(View.GONE, card.findViewById<View>(R.id.summaryGroupLayout).visibility)

        card.findViewById<View>(R.id.transcriptGroupLayout).performClick()
        idleUntil { (top() as? RecordingResultFragment)?.view != null }
        val result = top() as RecordingResultFragment
        // The result screen opens with the query in its own search box; the text is filled in
        // asynchronously, so the test polls for it.
        idleUntil { result.binding.recordingResult.searchInput.text.toString() == "pizza" }
        assertEquals("pizza", result.binding.recordingResult.searchInput.text.toString())
        assertTrue(result.binding.recordingResult.tabTranscription.isSelected)
    }

    @Test
    fun aSummaryWordOpensTheSummaryTab() {
        openSearch()
        type("compost")

        val card = cards().getChildAt(0)
        assertEquals(1, cards().childCount)
        assertEquals(listOf("compost"), highlighted(card.findViewById(R.id.summarySnippetText)))
        assertEquals(View.GONE, card.findViewById<View>(R.id.transcriptGroupLayout).visibility)

        card.findViewById<View>(R.id.summaryGroupLayout).performClick()
        idleUntil { (top() as? RecordingResultFragment)?.binding?.recordingResult?.tabSummary?.isSelected == true }
        assertTrue((top() as RecordingResultFragment).binding.recordingResult.tabSummary.isSelected)
    }

    @Test
    fun whichFieldsMatchNoHitsAnEmptyQueryClearAndCancel() {
        openSearch()
        val viewModel = search().viewModel

        // A summary is matched on its markdown and shown as rendered text; a title hit alone previews the transcript.
        type("sushi")
        val lunch = viewModel.searchResults.value.single()
        // "sushi" occurs in both the transcript and the summary, and the hits list them with the
        // transcript first.
        assertEquals(listOf(SearchResultTab.TRANSCRIPT, SearchResultTab.SUMMARY), lunch.hits.map { it.source })
        type("designer")
        // The summary matched its markdown source, but the hit shows rendered text: the heading
        // marks and the bold stars are gone and the line break became a space.
        assertEquals("Plan - hire a designer in spring", viewModel.searchResults.value.single().hits.single().displayText.toString())
        type("GARDEN")
        val garden = viewModel.searchResults.value.single()
        // Matching ignores case: "GARDEN" finds "Garden notes", and the range 0..5 covers the six
        // letters of "Garden".
        assertEquals(listOf(0..5), garden.titleMatchRanges)
        // With only a title match, the card's single hit previews the transcript text.
        assertEquals("the tomatoes need water", garden.hits.single().displayText.toString())

        type("zebra", expected = 0)
        assertEquals(0, cards().adapter!!.itemCount)
        // After "zebra" the list is already empty, so clearing the query passes through the
        // empty-before branch of type().
        type("", expected = 0)
        assertEquals(0, cards().adapter!!.itemCount)

        type("sushi")
        activity.findViewById<View>(R.id.clearButton).performClick()
        // The clear button empties both the field and the results, and then hides itself.
        idleUntil { cards().adapter!!.itemCount == 0 }
        assertEquals("", activity.findViewById<EditText>(R.id.searchEditText).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.clearButton).visibility)
        assertEquals(0, cards().adapter!!.itemCount)

        activity.findViewById<View>(R.id.cancelButton).performClick()
        // Cancel leaves search and brings back the main fragment.
        idleUntil { top() is MainFragment }
        assertTrue(top() is MainFragment)
    }
}
