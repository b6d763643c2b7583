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

/** Share to PC: the guidance screen's send button opens the transfer sheet for the recording. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ShareToPcScreenTest {

    @get:Rule val tmp = TemporaryFolder()

    @After
    fun endProcess() = FreshProcess.end()


    @Test
    fun sendButtonOpensTheTransferSheetForTheRecording() {
        val app = RuntimeEnvironment.getApplication() as GeodeApp
        val repository = (app.generatedComponent() as AppComponentImpl).recordingRepository
        val audio = tmp.newFile("weekly.wav").apply { writeBytes(ByteArray(2_048)) }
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
    }
}
