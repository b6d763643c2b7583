/*
 * Builds RecordingRecoveryService on an in-memory Room database and the real
 * RecordingStateDataStore, then plants what an interrupted process leaves behind. That means an
 * IN_PROGRESS row with zero duration and size, a saved recording state pointing at it, and a WAV
 * file whose header is all zeros. One call to recoverRecording must rewrite the header, derive
 * duration and size from the file, mark the row INTERRUPTED and clear the state. A second call
 * must then find nothing to do.
 */
package com.belnelix.app.service

import android.app.Application
import androidx.room.Room
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.local.database.RecordingCompletionStatus
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.datastore.RecordingStateDataStore
import com.belnelix.app.data.repository.RecordingRepository
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Start-up recovery of a recording the previous process left unfinished (RecordingRecoveryCheck's service). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordingRecoveryServiceTest {

    @Test
    fun interruptedRecordingGetsItsHeaderDurationAndStatusAndTheStateIsCleared() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
        val repository = RecordingRepository(db.recordingDao())
        val stateStore = RecordingStateDataStore(app)
        val service = RecordingRecoveryService(repository, stateStore)

        // A 44-byte header never finalised (all zero) followed by 1.5 s of 16 kHz mono 16-bit audio.
        val file = File(app.filesDir, "interrupted.wav").apply { writeBytes(ByteArray(44) + ByteArray(48_000) { 7 }) }
        val id = repository.insertRecording(RecordingEntity(
            title = "interrupted", createdAt = 1L, modifiedAt = 1L, duration = 0L, fileSize = 0L,
            filePath = file.path, completionStatus = RecordingCompletionStatus.IN_PROGRESS,
        ))
        // The saved state links this row id to this file path, which is what recovery looks up.
        stateStore.saveRecordingState(id, file.path, 1L)

        assertEquals(RecoveryState.RECOVERED(id, file.path, 1_500L), service.recoverRecording())
        val row = repository.getRecordingById(id)!!
        assertEquals(1_500L, row.duration)
        // The size is the whole file: the 44-byte header plus 48,000 data bytes.
        assertEquals(48_044L, row.fileSize)
        assertEquals(RecordingCompletionStatus.INTERRUPTED, row.completionStatus)
        val header = ByteBuffer.wrap(file.readBytes(), 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(file.readBytes(), 0, 4, Charsets.US_ASCII))
        // The header fields read back are the sample rate at byte 24 and the data chunk size at
        // byte 40.
        assertEquals(16_000, header.getInt(24))
        assertEquals(48_000, header.getInt(40))
        assertNull(stateStore.getRecordingState())
        // The state was cleared, so a second recovery has nothing to act on.
        assertEquals(RecoveryIdle, service.recoverRecording())
        db.close()
    }
}
