/*
 * Runs the search screen's view model against a real database. The test stores one recording with
 * two transcript segments, then searches for a word that only the second segment holds. It then
 * checks the single card's source tab, snippet text and highlight range. search completes
 * asynchronously, so the test waits with idleUntil before it reads searchResults.
 */
package com.belnelix.app.ui.search

import com.belnelix.app.idleUntil
import android.app.Application
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.di.DatabaseModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.keystore.AndroidKeyStoreStandIn

/** Typing a word on the search screen finds the recording whose transcript contains it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchViewModelTest {
    @org.junit.After
    fun endProcess() = com.belnelix.app.FreshProcess.end()


    @Test
    fun keywordInTranscriptGivesOneCardWithAHighlightedTranscriptSnippet() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        val db = DatabaseModule.provideAppDatabase(app)
        val id = runBlocking {
            // The title does not contain the searched word, so the only hit must come from the
            // transcript.
            val id = db.recordingDao().insertRecording(
                RecordingEntity(title = "Standup", createdAt = 1_000L, modifiedAt = 1_000L, duration = 65_000L,
                    fileSize = 2048L, filePath = "/data/rec/standup.m4a", transcriptionMethod = TranscriptionMethod.CLOUD),
            )
            // The segment positions decide the order in which the texts are joined for the
            // snippet.
            db.recordingSegmentDao().insertSegments(listOf(
                RecordingSegmentEntity(recordingId = id, position = 0, text = "good morning", startTime = 0.0, endTime = 1.5, speakerId = "s1"),
                RecordingSegmentEntity(recordingId = id, position = 1, text = "status update", startTime = 1.5, endTime = 4.0, speakerId = "s2"),
            ))
            id
        }
        val viewModel = SearchViewModel(
            RecordingRepository(db.recordingDao()),
            RecordingSegmentRepository(db.recordingSegmentDao()),
            AppLocaleManager(UserPreferencesRepository(app)),
            app,
        )

        viewModel.search("status")
        // The results start empty and fill in later, so the test waits until at least one card
        // arrives.
        idleUntil { viewModel.searchResults.value.isNotEmpty() }

        val card = viewModel.searchResults.value.single()
        assertEquals(id, card.id)
        val hit = card.hits.single()
        assertEquals(SearchResultTab.TRANSCRIPT, hit.source)
        // The segments are joined with one space. The text is short and only 13 characters precede
        // the hit, within the 16 allowed, so no ellipsis is added at either end.
        assertEquals("good morning status update", hit.displayText.toString())
        // "good morning " is 13 characters long, so "status" spans 13..18 inclusive.
        assertEquals(listOf(13..18), hit.matchRanges)
    }
}
