/*
 * Tests FileTransferViewModel over real loopback sockets. It covers ProtocolCodec's framing, a
 * full send to DesktopReceiverStandIn, and hand-written ServerSocket peers that reply wrongly,
 * refuse the connection, close or disappear from discovery. JUnit builds a new instance for each
 * test, so each one gets its own in-memory Room database, a RecordingRepository on it, and a view
 * model made from a MacDiscoveryService and a FileTransferClient. Every transfer goes through
 * connect and then send, in that order, and the tests then read state, transferResult and
 * failureEvent. NsdAnswer answers and withdraws discovery, so the loss of a desktop can be tested.
 */
package com.belnelix.app.ui.transfer

import android.app.Application
import android.net.nsd.NsdServiceInfo
import androidx.room.Room
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.model.DiscoveredMac
import com.belnelix.app.data.model.FileTransferInfo
import com.belnelix.app.data.model.TransferFailureType
import com.belnelix.app.data.model.TransferState
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.idleUntil
import com.belnelix.app.service.transfer.FileTransferClient
import com.belnelix.app.service.transfer.MacDiscoveryService
import com.belnelix.app.service.transfer.NsdAnswer
import com.belnelix.app.service.transfer.ProtocolCodec
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.desktop.DesktopReceiverStandIn

/** Share to PC's rules: the header, the wait for "ready", and a refused, dropped or lost desktop. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileTransferViewModelTest {

    /**
     * Holds the audio files and the desktop's receive folder, and deletes them after each test.
     */
    @get:Rule val tmp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val repository = RecordingRepository(db.recordingDao())
    private val viewModel = FileTransferViewModel(MacDiscoveryService(app), FileTransferClient(), repository, app)

    /**
     * The view model's resources are released first and the database is closed after.
     */
    @After
    fun close() {
        viewModel.releaseResources()
        db.close()
    }

    /** A recording whose audio file has [size] bytes; the database's size is stale (a row starts at 0). */
    private fun recording(size: Int): Pair<Long, java.io.File> {
        val audio = tmp.newFile().apply { writeBytes(ByteArray(size) { (it % 251).toByte() }) }
        return runBlocking {
            repository.insertRecording(RecordingEntity(title = "Weekly meeting", createdAt = 1_000L, modifiedAt = 1_000L,
                duration = 5_000L, fileSize = 0L, filePath = audio.path))
        } to audio
    }

    private fun connect(port: Int): TransferState {
        // The NsdServiceInfo is empty; the connection uses only the host and port given here.
        viewModel.selectAndConnect(DiscoveredMac("desk", "Desk", "127.0.0.1", port, NsdServiceInfo()))
        // Returns the first state after CONNECTING, which the tests expect to be READY or FAILED.
        idleUntil { viewModel.state.value != TransferState.CONNECTING }
        return viewModel.state.value
    }

    private fun send(recordingId: Long) {
        viewModel.startTransfer(recordingId)
        // A non-null transferResult marks the send as finished, whether it succeeded or failed.
        idleUntil { viewModel.transferResult.value != null }
    }

    @Test
    fun headerIsItsUtf8LengthBigEndianThenTheJson() {
        val info = FileTransferInfo("id-1", "Café <notes>", "a.wav", 12L, "audio", 1.0, 2.0, 3.5)
        val bytes = ProtocolCodec.encode(info)
        // ByteBuffer reads big-endian by default; the prefix counts UTF-8 bytes, and é alone takes
        // two, so a count of characters would fail here.
        assertEquals(bytes.size - 4, ByteBuffer.wrap(bytes, 0, 4).int)
        val json = JsonParser.parseString(String(bytes, 4, bytes.size - 4, Charsets.UTF_8)).asJsonObject
        assertEquals("Café <notes>", json["title"].asString)
        assertEquals(12L, json["fileSize"].asLong)
    }

    @Test
    fun sendsTheFileWithItsRealSizeInTheHeader() {
        val (id, audio) = recording(20_000)
        DesktopReceiverStandIn(0, tmp.newFolder("desktop")).use { desktop ->
            assertEquals(TransferState.READY, connect(desktop.port()))
            send(id)
            // The error message is passed as the assertion text, so a failed send reports its
            // reason.
            assertTrue(viewModel.transferResult.value!!.errorMessage, viewModel.transferResult.value!!.success)
            // After a successful send the state goes back to READY, ready for another send.
            assertEquals(TransferState.READY, viewModel.state.value)
            // Waits up to 5 s for the receiver to hand over the file, and fails with a null
            // pointer error if nothing comes.
            val received = desktop.received.poll(5, TimeUnit.SECONDS)!!
            assertEquals(20_000L, received.header["fileSize"].asLong)
            assertArrayEquals(audio.readBytes(), received.file.readBytes())
        }
    }

    @Test
    fun aReplyOtherThanReadyEndsTheSendBeforeAnyAudio() {
        val (id, _) = recording(4_000)
        // A single-connection listener on loopback plays the desktop and answers with something
        // other than ready.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            var afterReply = 0
            thread {
                server.accept().use { s ->
                    val input = DataInputStream(s.getInputStream())
                    // Reads the 4-byte length and then exactly that many header bytes, before it
                    // replies.
                    input.readFully(ByteArray(input.readInt()))
                    s.getOutputStream().write("""{"status":"busy"}""".toByteArray())
                    s.soTimeout = 1_000
                    // read returns -1 when the phone closes and times out after 1 s if nothing
                    // comes; the timeout maps to 0, so any positive count means audio was sent
                    // after the refusal.
                    afterReply = runCatching { input.read(ByteArray(8_192)) }.getOrDefault(0)
                }
            }
            assertEquals(TransferState.READY, connect(server.localPort))
            send(id)
            val result = viewModel.transferResult.value!!
            assertFalse(result.success)
            // The refusing reply's status is quoted in the error message.
            assertTrue(result.errorMessage!!.contains("status=busy"))
            assertEquals(TransferState.FAILED, viewModel.state.value)
            // Sleeps longer than the 1 s read timeout, so the peer thread has recorded afterReply.
            Thread.sleep(1_200)
            assertTrue(afterReply <= 0)
        }
    }

    @Test
    fun aRefusedConnectionFails() {
        // Binds a free port and closes it at once, so the connect finds nothing listening there.
        val port = ServerSocket(0).use { it.localPort }
        assertEquals(TransferState.FAILED, connect(port))
        assertTrue(viewModel.failureEvent.value is TransferFailureType.ConnectionFailure)
    }

    @Test
    fun aDesktopThatQuitsFailsTheSend() {
        val (id, _) = recording(4_000)
        val desktop = DesktopReceiverStandIn(0, tmp.newFolder("desktop"))
        assertEquals(TransferState.READY, connect(desktop.port()))
        // The desktop is closed after READY, so connecting succeeded and the failure lands on the
        // send: TransferFailure, not ConnectionFailure.
        desktop.close()
        send(id)
        assertFalse(viewModel.transferResult.value!!.success)
        assertEquals(TransferState.FAILED, viewModel.state.value)
        assertTrue(viewModel.failureEvent.value is TransferFailureType.TransferFailure)
    }

    @Test
    fun aDesktopLostFromDiscoveryDropsTheConnection() {
        DesktopReceiverStandIn(0, tmp.newFolder("desktop")).use { desktop ->
            val network = NsdAnswer("Studio desk", desktop.port())
            viewModel.startDiscovery()
            // The answer is given again on every poll until the view model reports the desktop as
            // DISCOVERED.
            idleUntil { network.answer(); viewModel.state.value == TransferState.DISCOVERED }
            val mac = viewModel.devices.value.single()
            // The device carries the advertised service name and port.
            assertEquals("Studio desk" to desktop.port(), mac.name to mac.port)
            viewModel.selectAndConnect(mac)
            idleUntil { viewModel.state.value == TransferState.READY }

            network.lose()
            idleUntil { viewModel.state.value == TransferState.DISCOVERING }
            assertEquals(TransferState.DISCOVERING, viewModel.state.value)
            assertNull(viewModel.selectedMac.value)
            // Losing the connected desktop clears the selection and the device list and goes back
            // to searching.
            assertTrue(viewModel.devices.value.isEmpty())
        }
    }

    @Test
    fun aDesktopLostMidSendEndsSearchingWithoutAFailure() {
        val (id, _) = recording(4_000)
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val headerRead = CountDownLatch(1)
            thread { server.accept().use { s ->
                DataInputStream(s.getInputStream()).run { readFully(ByteArray(readInt())); headerRead.countDown(); read() }
            } }
            val network = NsdAnswer("Studio desk", server.localPort)
            viewModel.startDiscovery()
            idleUntil { network.answer(); viewModel.state.value == TransferState.DISCOVERED }
            viewModel.selectAndConnect(viewModel.devices.value.single())
            idleUntil { viewModel.state.value == TransferState.READY }
            viewModel.startTransfer(id)
            idleUntil { headerRead.count == 0L }

            network.lose()
            // Gives the dropped send time to post a failure before the assertion checks that none
            // arrived.
            idleUntil { viewModel.failureEvent.value != null } // the failure of the dropped send, if it still runs
            assertEquals(TransferState.DISCOVERING, viewModel.state.value)
            assertNull(viewModel.failureEvent.value)
        }
    }
}
