package com.belnelix.app.ui.transfer

import android.app.Application
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import androidx.room.Room
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.model.DiscoveredMac
import com.belnelix.app.data.model.TransferState
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.service.transfer.FileTransferClient
import com.belnelix.app.service.transfer.MacDiscoveryService
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.desktop.DesktopReceiverStandIn

/** Share to PC: connect to a desktop and send a recording's audio file with its header. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileTransferViewModelTest {

    @get:Rule val tmp = TemporaryFolder()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    @Test
    fun sendsTheRecordingToTheConnectedDesktop() {
        val app = RuntimeEnvironment.getApplication()
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
        val repository = RecordingRepository(db.recordingDao())
        val audio = tmp.newFile("meeting.wav").apply { writeBytes(ByteArray(20_000) { (it % 251).toByte() }) }
        val recordingId = runBlocking {
            repository.insertRecording(RecordingEntity(
                title = "Weekly meeting", createdAt = 1_000L, modifiedAt = 1_000L, duration = 5_000L,
                fileSize = audio.length(), filePath = audio.path,
            ))
        }
        DesktopReceiverStandIn(0, tmp.newFolder("desktop")).use { desktop ->
            val viewModel = FileTransferViewModel(MacDiscoveryService(app), FileTransferClient(), repository, app)
            val mac = DiscoveredMac("desk", "Desk", "127.0.0.1", desktop.port(), NsdServiceInfo())

            viewModel.selectAndConnect(mac)
            waitFor { viewModel.state.value != TransferState.CONNECTING }
            assertEquals(TransferState.READY, viewModel.state.value)

            viewModel.startTransfer(recordingId)
            waitFor { viewModel.transferResult.value != null }
            val result = viewModel.transferResult.value!!
            assertTrue(result.errorMessage, result.success)
            assertEquals(TransferState.READY, viewModel.state.value)
            assertEquals("meeting.wav", result.fileName)

            val received = desktop.received.poll(5, TimeUnit.SECONDS)!!
            assertEquals("Weekly meeting", received.header.get("title").asString)
            assertArrayEquals(audio.readBytes(), received.file.readBytes())
            viewModel.releaseResources()
        }
        db.close()
    }
}
