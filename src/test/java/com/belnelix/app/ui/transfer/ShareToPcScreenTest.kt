package com.belnelix.app.ui.transfer

import com.belnelix.app.idleUntil
import android.os.Looper
import android.widget.TextView
import androidx.core.os.bundleOf
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.direct.R
import com.belnelix.app.service.transfer.NsdAnswer
import com.belnelix.app.ui.dialog.FileTransferDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.desktop.DesktopReceiverStandIn

/** Share to PC: the guidance screen's send button opens the transfer sheet; the desktop discovery finds gets the recording. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ShareToPcScreenTest {

    @get:Rule val tmp = TemporaryFolder()

    @After
    fun endProcess() = FreshProcess.end()


    @Test
    fun sendsTheRecordingToTheDesktopDiscoveryFinds() {
        val app = RuntimeEnvironment.getApplication() as GeodeApp
        val repository = (app.generatedComponent() as AppComponentImpl).recordingRepository
        val audio = tmp.newFile("weekly.wav").apply { writeBytes(ByteArray(2_048) { (it % 251).toByte() }) }
        val id = runBlocking {
            repository.insertRecording(RecordingEntity(title = "Weekly meeting", createdAt = 1_000L, modifiedAt = 1_000L,
                duration = 65_000L, fileSize = 2_048L, filePath = audio.path))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // As the result screen's "share to PC" does: the guidance screen replaces it, on the back stack.
        val screen = ShareToPcFragment().apply { arguments = bundleOf(ShareToPcFragment.ARG_RECORDING_ID to id) }
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, screen).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil { screen.viewModel.uiState.value.recording != null }

        screen.requireView().findViewById<android.view.View>(R.id.transferBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet is FileTransferDialog && sheet.isShowing)
        assertEquals("Weekly meeting.wav", sheet!!.findViewById<TextView>(R.id.recordTitle).text.toString())
        assertEquals("2.00K · " + activity.getString(R.string.recording_result_duration_minutes, 1) +
            activity.getString(R.string.recording_result_duration_seconds, 5),
            sheet.findViewById<TextView>(R.id.recordInfo).text.toString())

        DesktopReceiverStandIn(0, tmp.newFolder("desktop")).use { desktop ->
            val network = NsdAnswer("Studio desk", desktop.port())
            val devices = sheet.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewDevices)
            idleUntil { network.answer(); devices.childCount == 1 }
            devices.getChildAt(0).performClick()
            val send = sheet.findViewById<android.view.View>(R.id.btnTransfer)
            idleUntil { send.isEnabled }
            send.performClick()

            idleUntil { desktop.received.isNotEmpty() && ShadowToast.getLatestToast() != null }
            val received = desktop.received.poll()!!
            assertEquals("Weekly meeting.wav", received.file.name)
            assertTrue(audio.readBytes().contentEquals(received.file.readBytes()))
            assertEquals(activity.getString(R.string.dialog_transfer_completed),
                ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text.toString())
        }
    }
}
