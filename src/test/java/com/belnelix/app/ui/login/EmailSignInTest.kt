/*
 * Tests email-code sign-in through LoginHostActivity and Google sign-in from settings against
 * BackendStandIn. Before each test, the app's custom base URL points at backend.baseUrl(). After
 * each test, the backend stops and FreshProcess.end() resets app state. sendCode and idleUntil
 * wait for asynchronous results. Outcomes are checked in the activity result, in the active user
 * stored through the DAO, in toasts or dialogs, and in the settings greeting. The text helper
 * finds a visible view by its exact label.
 */
package com.belnelix.app.ui.login

import com.belnelix.app.idleUntil
import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.direct.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn

/** Email-code sign-in through the app's login screens, against the backend stand-in reached through custom_base_url. */
@RunWith(RobolectricTestRunner::class)
class EmailSignInTest {
    private val backend = BackendStandIn.start(0)
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl

    @Before
    fun pointAppAtBackend() = runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }


    private fun openLogin(): Activity = Robolectric.buildActivity(LoginHostActivity::class.java).setup().get()

    private fun Activity.sendCode(email: String) {
        findViewById<EditText>(R.id.etEmail).setText(email)
        findViewById<TextView>(R.id.btnSendCode).performClick()
        // Returns only after the backend has recorded a code for this address.
        idleUntil { backend.lastCode(email) != null }
    }

    @Test
    fun emailAndCodeSignIn() {
        val login = openLogin()
        login.sendCode("ann@example.com")
        login.findViewById<EditText>(R.id.etCode).setText(backend.lastCode("ann@example.com"))
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        // A correct code finishes the login screen with RESULT_OK and stores the user as active.
        idleUntil { login.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val user = runBlocking { component.provideUserDaoProvider.get().getActiveUser().first() }
        assertEquals("ann@example.com", user?.email)

        // Settings now greets the user on the plan card.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.settingsButton).performClick()
        val name = { main.findViewById<TextView>(R.id.tvUserName)?.text?.toString() }
        idleUntil { name() == "Hi, ann" }
        assertEquals("Hi, ann", name())
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val login = openLogin()
        login.sendCode("ann@example.com")
        // This picks whichever six-digit code differs from the one sent, so the attempt is always
        // wrong.
        login.findViewById<EditText>(R.id.etCode).setText(if (backend.lastCode("ann@example.com") == "000000") "111111" else "000000")
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        idleUntil { ShadowToast.getLatestToast() != null }

        assertEquals("Invalid verification code", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text)
        // A wrong code keeps the screen open and stores no user.
        assertFalse(login.isFinishing)
        assertNull(runBlocking { component.provideUserDaoProvider.get().getActiveUser().first() })
    }

    @Test
    fun aThirdDeviceOfAFreeAccountGetsTheDeviceLimitNotice() {
        // Two sign-ins on other devices use up the free account's limit, so this device is the
        // third.
        repeat(2) { assertTrue(backend.signInOnOtherDevice("ann@example.com")) }
        val login = openLogin() as androidx.fragment.app.FragmentActivity
        login.sendCode("ann@example.com")
        login.findViewById<EditText>(R.id.etCode).setText(backend.lastCode("ann@example.com"))
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        // The notice is shown as a child fragment, so the search goes through each fragment's
        // childFragmentManager.
        val notice = { login.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DeviceLimitDialogFragment>().firstOrNull() }
        idleUntil { notice()?.dialog?.isShowing == true }

        val message = (notice()!!.dialog as androidx.appcompat.app.AlertDialog).findViewById<TextView>(android.R.id.message)!!
        // The message includes the count of devices already signed in, here 2.
        assertTrue(message.text.startsWith("This account is already signed in on 2 devices"))
        assertFalse(login.isFinishing)
        assertNull(runBlocking { component.provideUserDaoProvider.get().getActiveUser().first() })
    }

    @Test
    fun sendStaysDisabledWithoutAnEmail() {
        val login = openLogin()
        val send = login.findViewById<TextView>(R.id.btnSendCode)
        // Send stays disabled while the email is empty or only spaces, and becomes enabled once an
        // address is typed.
        assertFalse(send.isEnabled)
        login.findViewById<EditText>(R.id.etEmail).setText("   ")
        assertFalse(send.isEnabled)
        login.findViewById<EditText>(R.id.etEmail).setText("ann@example.com")
        assertTrue(send.isEnabled)
    }

    @Test
    fun settingsContinueWithGoogleSignsIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.settingsButton).performClick()
        // The Sign in entry appears after settings load, so the test waits before clicking it.
        idleUntil { text(main.window.decorView, "Sign in") != null }
        text(main.window.decorView, "Sign in")!!.performClick()
        idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog() != null }
        text(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, "Continue with Google")!!.performClick()
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val google = shadowOf(main).nextStartedActivityForResult
        // Checks that the launched activity really is the Google sign-in request before answering
        // it.
        assertTrue(stubs.google.GoogleSignInStandIn.isSignInIntent(google.intent))
        shadowOf(main).receiveResult(google.intent, Activity.RESULT_OK, stubs.google.GoogleSignInStandIn.resultIntent("gil@example.com"))

        val name = { main.findViewById<TextView>(R.id.tvUserName)?.text?.toString() }
        idleUntil { name() == "Hi, gil" }
        assertEquals("Hi, gil", name())
        // Shows that the Google result was sent to the backend's sign_in endpoint.
        assertTrue("/api/sign_in" in backend.requests())
    }

    /**
     * Searches depth-first through the view tree and returns the first shown TextView whose text
     * exactly equals the target, or null.
     */
    private fun text(view: android.view.View, text: String): android.view.View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { text(view.getChildAt(it), text) }
        else -> null
    }
}
