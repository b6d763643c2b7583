package com.belnelix.app.ui.usercenter

import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.deviceOnline
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.ui.login.LoginHostActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/** The user centre from Settings' avatar row, against the backend stand-in: copy UID, rename, sign out, delete. */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    private val backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl
    private fun activeUser() = runBlocking { component.provideUserDaoProvider.get().getActiveUser().first() }

    @Before
    fun pointAppAtBackend() {
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        deviceOnline(app)
    }

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    /** Signs in by email code, then opens Settings and its avatar row. */
    private fun openUserCentre(email: String): Activity {
        val login = Robolectric.buildActivity(LoginHostActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etEmail).setText(email)
        login.findViewById<TextView>(R.id.btnSendCode).performClick()
        idleUntil { backend.lastCode(email) != null }
        login.findViewById<EditText>(R.id.etCode).setText(backend.lastCode(email))
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        idleUntil { login.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.settingsButton).performClick()
        idleUntil { main.findViewById<android.view.View>(R.id.llAvatarRow)?.isShown == true }
        main.findViewById<android.view.View>(R.id.llAvatarRow).performClick()
        idleUntil { main.findViewById<TextView>(R.id.subtitleView)?.text?.startsWith("UID:") == true }
        return main
    }

    private fun confirmTopDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun copyUidRenameAndSignOut() {
        val main = openUserCentre("ann@example.com")
        val uid = main.findViewById<TextView>(R.id.subtitleView).text.removePrefix("UID:").toString()
        assertEquals("Hi, ann", main.findViewById<TextView>(R.id.footerView).text.toString())

        main.findViewById<android.view.View>(R.id.iconView).performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals(uid, clipboard.primaryClip!!.getItemAt(0).text.toString())

        main.findViewById<android.view.View>(R.id.closeButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etMessage).setText("Annie")
        dialog.findViewById<TextView>(R.id.btnConfirm).performClick()
        idleUntil { main.findViewById<TextView>(R.id.footerView).text.toString() == "Hi, Annie" }
        assertEquals("Hi, Annie", main.findViewById<TextView>(R.id.footerView).text.toString())
        assertEquals("Annie", activeUser()?.userName)

        main.findViewById<android.view.View>(R.id.dividerView).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        confirmTopDialog()
        idleUntil { activeUser() == null }
        assertNull(activeUser())
        assertTrue(backend.requests().contains("/api/logout"))
    }

    @Test
    fun deleteAccountWipesRecordings() {
        runBlocking {
            component.recordingRepository.insertRecording(RecordingEntity(title = "Mine", createdAt = 1_000L,
                modifiedAt = 1_000L, duration = 60_000L, fileSize = 10L, filePath = "/rec/mine.wav"))
        }
        val main = openUserCentre("bob@example.com")

        main.findViewById<android.view.View>(R.id.actionLayout).performClick()
        confirmTopDialog()
        val recordings = { runBlocking { component.recordingRepository.recordingDao.getAllRecordings().first() } }
        idleUntil { activeUser() == null && recordings().isEmpty() }

        assertNull(activeUser())
        assertEquals(emptyList<RecordingEntity>(), recordings())
        assertTrue(backend.requests().contains("/api/delete_user"))
    }
}
