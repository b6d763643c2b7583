/*
 * Runs RecordingRepository over an in-memory Room database, which bypasses the app's database
 * singleton, so no FreshProcess reset is needed here. Three recordings are inserted out of date
 * order, and the ALL and FAVORITE tabs are read with default sorting. Then one favourite flag is
 * toggled.
 */
package com.belnelix.app.data.repository

import android.app.Application
import androidx.room.Room
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.model.SortState
import com.belnelix.app.ui.main.ListTab
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The main screen's list: RecordingRepository.getAllRecordings(tab, SortState()) over Room's sorted queries. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordingRepositoryTest {

    @Test
    fun mainListIsNewestFirstAndTheFavouritesTabFollowsToggles() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
        val repository = RecordingRepository(db.recordingDao())
        // createdAt also sets modifiedAt, so ordering by either field gives the same result.
        fun recording(title: String, createdAt: Long, favourite: Boolean) = RecordingEntity(
            title = title, createdAt = createdAt, modifiedAt = createdAt, duration = 1_000L,
            fileSize = 10L, filePath = "/recordings/$title.wav", isFavorite = favourite,
        )
        repository.insertRecording(recording("old", 1_000L, favourite = true))
        // The value insertRecording returns for the newest recording is kept for toggleFavorite
        // below.
        val newest = repository.insertRecording(recording("newest", 3_000L, favourite = false))
        repository.insertRecording(recording("middle", 2_000L, favourite = true))

        // createdAt values of 3,000, 2,000 and 1,000 come back in that order, although they were
        // inserted as 1,000, 3,000 and 2,000.
        assertEquals(listOf("newest", "middle", "old"),
            repository.getAllRecordings(ListTab.ALL, SortState()).first().map { it.title })
        assertEquals(listOf("middle", "old"),
            repository.getAllRecordings(ListTab.FAVORITE, SortState()).first().map { it.title })

        // newest was not a favourite, so the toggle makes it one and it goes to the top of the
        // favourites tab.
        repository.toggleFavorite(newest)
        assertEquals(listOf("newest", "middle", "old"),
            repository.getAllRecordings(ListTab.FAVORITE, SortState()).first().map { it.title })
        // The in-memory database is closed here, since no teardown does it.
        db.close()
    }
}
