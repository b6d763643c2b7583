/*
 * Builds the database the way the app's DatabaseModule does and round-trips rows through its DAOs:
 * first a recording with segments and speakers, then users. AndroidKeyStoreStandIn is installed
 * before each test opens the database. Afterwards, FreshProcess.end closes the database and drops
 * the singleton, so the next test opens its own.
 */
package com.belnelix.app.data.local.database

import android.app.Application
import com.belnelix.app.di.DatabaseModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.keystore.AndroidKeyStoreStandIn

/** The app's database and DAOs as Hilt gets them from DatabaseModule (AppDatabase.create, then AppDatabase_Impl's DAOs). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    @org.junit.After
    fun endProcess() = com.belnelix.app.FreshProcess.end()


    /**
     * Opened afresh before each test by open.
     */
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        // Installed before provideAppDatabase runs, so any keystore use while the database is
        // built finds AndroidKeyStoreStandIn.
        AndroidKeyStoreStandIn.install()
        db = DatabaseModule.provideAppDatabase(RuntimeEnvironment.getApplication())
    }

    @Test
    fun recordingWithSegmentsAndSpeakersRoundTrips() = runBlocking {
        // The inserted row's id is what the segments and speakers below refer to.
        val id = db.recordingDao().insertRecording(
            RecordingEntity(title = "Standup", createdAt = 1_000L, modifiedAt = 1_000L, duration = 65_000L,
                fileSize = 2048L, filePath = "/data/rec/standup.m4a", transcriptionMethod = TranscriptionMethod.CLOUD),
        )
        // Two segments at positions 0 and 1, with adjoining times of 0–1.5 s and 1.5–4.0 s.
        db.recordingSegmentDao().insertSegments(listOf(
            RecordingSegmentEntity(recordingId = id, position = 0, text = "good morning", startTime = 0.0, endTime = 1.5, speakerId = "s1"),
            RecordingSegmentEntity(recordingId = id, position = 1, text = "weekly status update", startTime = 1.5, endTime = 4.0, speakerId = "s2"),
        ))
        // Each speaker is stored against the recording id, with a speaker id that matches the
        // segments' speakerId.
        db.speakerDao().insertSpeakers(listOf(SpeakerEntity(id, "s1", "Ann", "安"), SpeakerEntity(id, "s2", "Bo", "博")))

        val recording = db.recordingDao().getRecordingById(id)!!
        assertEquals("Standup", recording.title)
        assertEquals(TranscriptionMethod.CLOUD, recording.transcriptionMethod)
        // Segments are expected back in position order.
        assertEquals(listOf("good morning", "weekly status update"),
            db.recordingSegmentDao().getSegmentsByRecordingSync(id).map { it.text })
        // The % wildcards make this a substring match on segment text, and "weekly status" lies
        // inside the second segment's text.
        assertEquals(listOf(id), db.recordingSegmentDao().searchRecordingIdsByContent("%weekly status%"))
        // first() takes the Flow's current value and returns, so the test does not hang on a live
        // query.
        assertEquals(listOf("Ann", "Bo"), db.speakerDao().getSpeakersByRecording(id).first().map { it.speakerName })

        db.recordingDao().deleteRecording(recording)
        // Deleting the recording is expected to delete its segments too.
        assertEquals(emptyList<RecordingSegmentEntity>(), db.recordingSegmentDao().getSegmentsByRecordingSync(id))
    }

    /** UserDao's queries name the users table's `id` and `lastLoginAt` columns. */
    @Test
    fun userLookupAndActivationUseTheIdColumn() = runBlocking {
        val users = db.userDao()
        // u1 logged in at 10 and u2 at 20, so a list ordered by latest login puts u2 first.
        users.insertUser(UserEntity(id = "u1", deviceId = "d", lastLoginAt = 10L))
        users.insertUser(UserEntity(id = "u2", deviceId = "d", email = "b@example.com", lastLoginAt = 20L))

        assertEquals("b@example.com", users.getUserById("u2")?.email)
        assertEquals(listOf("u2", "u1"), users.getAllUsers().first().map { it.id })
        // Activating u1 makes it the active user, and deactivating it leaves none.
        users.activateUser("u1")
        assertEquals("u1", users.getActiveUser().first()?.id)
        users.deactivateUser("u1")
        assertNull(users.getActiveUser().first())
    }
}
