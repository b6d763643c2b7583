/*
 * Runs the identity screens of the user centre under Robolectric against a local server started by
 * BackendStandIn. Before each test, the server's address is stored as the app's custom base URL
 * and the device is marked online. After each test, the server stops and FreshProcess.end runs.
 * The tests tap views and poll with idleUntil until the UI or the server reaches the expected
 * state. The server records each mailed code and each request path, and the tests read those back
 * to build or check input. Two tests skip the screens and drive the bind sheet or the repository
 * directly.
 */
package com.belnelix.app.ui.identity

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.data.repository.sendEmailCodeContinuation
import com.belnelix.app.data.repository.unbindConfirm
import com.belnelix.app.deviceOnline
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.openUserCentre
import com.belnelix.app.signIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStandIn
import stubs.google.GoogleSignInStandIn

/** Identity verification from the user centre, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class IdentityFlowTest {
    /**
     * Port 0 lets the system pick a free port. JUnit creates a new instance for each test method,
     * so each test gets its own server.
     */
    private val backend = BackendStandIn.start(0)
    /**
     * Both getters read the value on every access instead of storing it, so they follow the
     * application Robolectric creates for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    private val component get() = app.generatedComponent() as AppComponentImpl

    @Before
    fun pointAppAtBackend() {
        // The call blocks until the address is saved, so no screen can open and read the old one
        // first.
        runBlocking { AppPreferences(app).setCustomBaseUrl(backend.baseUrl()) }
        deviceOnline(app)
    }

    @After
    fun end() {
        backend.stop()
        FreshProcess.end()
    }

    /**
     * App toasts carry a custom view, so the text is read from its toastText view. The result is
     * null when no toast has been shown or the latest one lacks that view.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()

    @Test
    fun changeEmailAfterVerifyingByCode() {
        val main = openUserCentre(backend, "ann@example.com")
        val rows = { main.findViewById<ViewGroup>(R.id.contentLayout) }
        // There are three identity rows. Row 0 is the email row and row 1 is the Google row, as
        // the taps below rely on.
        idleUntil { rows().childCount == 3 }
        val emailStatus = { rows().getChildAt(0).findViewById<TextView>(R.id.textStatus).text.toString() }
        assertEquals("a***@example.com", emailStatus())

        // The email row asks to change the email; the verify screen lists the account's email and sends it a code.
        rows().getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The verify screen lists one method, the account's email.
        idleUntil { main.findViewById<ViewGroup>(R.id.methodsContainer)?.childCount == 1 }
        main.findViewById<ViewGroup>(R.id.methodsContainer).getChildAt(0).performClick()
        // A recorded code shows that the send request reached the server.
        idleUntil { backend.lastCode("ann@example.com") != null }

        // A wrong code shows the server's message and stays on the code screen.
        val sent = backend.lastCode("ann@example.com")
        // This picks whichever of two fixed codes differs from the one sent, so the entry is wrong
        // whatever code the server generated.
        main.findViewById<EditText>(R.id.etCode).setText(if (sent == "000000") "111111" else "000000")
        main.findViewById<TextView>(R.id.btnNext).performClick()
        idleUntil { toastText() != null }
        // The toast shows the server's own error text.
        assertEquals("Invalid verification code", toastText())

        main.findViewById<EditText>(R.id.etCode).setText(sent)
        main.findViewById<TextView>(R.id.btnNext).performClick()
        // btnConfirm exists only on the new-email screen, so it appearing means verification
        // passed.
        idleUntil { main.findViewById<TextView>(R.id.btnConfirm) != null }
        main.findViewById<EditText>(R.id.etEmail).setText("ann.new@example.com")
        main.findViewById<TextView>(R.id.btnSendCode).performClick()
        idleUntil { backend.lastCode("ann.new@example.com") != null }
        // The second code goes to the new address, which proves the user owns it.
        main.findViewById<EditText>(R.id.etCode).setText(backend.lastCode("ann.new@example.com"))
        main.findViewById<TextView>(R.id.btnConfirm).performClick()

        // The list reloads after the change, so the wait covers both the row count and the updated
        // masked text.
        idleUntil { main.findViewById<ViewGroup>(R.id.contentLayout)?.childCount == 3 && emailStatus() == "an***w@example.com" }
        assertEquals("an***w@example.com", emailStatus())
        assertEquals("Email changed", toastText())
    }

    @Test
    fun bindGoogleWithAResentCode() {
        val main = openUserCentre(backend, "ann@example.com")
        val rows = { main.findViewById<ViewGroup>(R.id.contentLayout) }
        idleUntil { rows().childCount == 3 }
        // Counts how many send_code requests the server has seen so far.
        val sends = { backend.requests().count { it == "/api/email/send_code" } }

        // The Google row binds after the account's email proves the user on the code screen.
        rows().getChildAt(1).performClick()
        idleUntil { main.findViewById<ViewGroup>(R.id.methodsContainer)?.childCount == 1 }
        main.findViewById<ViewGroup>(R.id.methodsContainer).getChildAt(0).performClick()
        idleUntil { backend.lastCode("ann@example.com") != null }
        // Taken after the first send, so the resend shows up as exactly one more request.
        val sent = sends()

        // Resend mails a new code; that one verifies.
        main.findViewById<TextView>(R.id.btnSendCode).performClick()
        idleUntil { sends() == sent + 1 }
        // lastCode returns the newest code for the address, which is the one the resend mailed.
        main.findViewById<EditText>(R.id.etCode).setText(backend.lastCode("ann@example.com"))
        main.findViewById<TextView>(R.id.btnNext).performClick()

        // The code screen's Google panel asks Google for the account to bind.
        idleUntil { main.findViewById<View>(R.id.bindGooglePanel).isShown }
        main.findViewById<View>(R.id.googleBtn).performClick()
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val google = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(google.intent, Activity.RESULT_OK, GoogleSignInStandIn.resultIntent("ann.g@example.com"))

        idleUntil { toastText() == "Google account bound" }
        // The Google row's status changes only after the identity list reloads.
        idleUntil { main.findViewById<ViewGroup>(R.id.contentLayout)?.getChildAt(1)?.findViewById<TextView>(R.id.textStatus)?.text == "Linked" }
        assertEquals("Linked", rows().getChildAt(1).findViewById<TextView>(R.id.textStatus).text.toString())
    }

    @Test
    fun aResendAfterTheFirstSendFailedGoesToTheAccountsEmail() {
        val main = openUserCentre(backend, "ann@example.com")
        val rows = { main.findViewById<ViewGroup>(R.id.contentLayout) }
        idleUntil { rows().childCount == 3 }
        rows().getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { main.findViewById<ViewGroup>(R.id.methodsContainer)?.childCount == 1 }

        // The server is away for the code screen's own first send, and back for the resend.
        val port = backend.baseUrl().substringAfterLast(':').toInt()
        // The server is stopped before the tap, so the code screen's first send fails.
        backend.stop()
        main.findViewById<ViewGroup>(R.id.methodsContainer).getChildAt(0).performClick()
        // The send button showing means the code screen opened even though its first send failed.
        idleUntil { main.findViewById<View>(R.id.btnSendCode)?.isShown == true }
        val again = BackendStandIn.start(port)
        try {
            main.findViewById<TextView>(R.id.btnSendCode).performClick()
            idleUntil { again.lastCode("ann@example.com") != null }
            // The new server must see exactly one request, the resend to send_code, with nothing
            // before it.
            assertEquals(listOf("/api/email/send_code"), again.requests())
            assertNotNull(again.lastCode("ann@example.com"))
        } finally {
            // The second server is stopped here because the @After step stops only the first one.
            again.stop()
        }
    }

    @Test
    fun theBindConfirmSheetIsRebuiltAfterARotation() {
        // Signs in without opening the user centre, so only the sheet is on screen.
        signIn(backend, "ann@example.com")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // This code was never mailed, so the server rejects it. That rejection proves the rebuilt
        // sheet still sent this email credential.
        val proof = CredentialRequest(provider = "email", email = "ann@example.com", email_code = "000000")
        BindConfirmBottomSheetFragment(proof, CredentialRequest(provider = "google", provider_token = "token"))
            .show(controller.get().supportFragmentManager, "bind_confirm")
        idleUntil { controller.get().supportFragmentManager.findFragmentByTag("bind_confirm")?.view != null }

        // recreate destroys and rebuilds the activity. The fragment manager restores the sheet
        // through its no-argument constructor and the saved arguments.
        controller.recreate()
        val sheet = controller.get().supportFragmentManager.findFragmentByTag("bind_confirm")!!
        idleUntil { sheet.view != null }
        sheet.requireView().findViewById<View>(R.id.btnConfirm).performClick()

        // The rebuilt sheet still holds both credentials: the server checks the email code it carries.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // The sheet uses Toast.makeText with a string, so getTextOfLatestToast can read it
        // directly.
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOnlySignInMethodCanNotBeUnlinked() {
        openUserCentre(backend, "ann@example.com")
        // The repository comes from the generated component, so this test skips the screens.
        val identities = component.userIdentityRepositoryProvider.get()
        // Asks the server to mail a code, so the proof below carries a valid code.
        runBlocking { identities.sendEmailCodeContinuation("preview", "ann@example.com", "en") }
        val proof = CredentialRequest(provider = "email", email = "ann@example.com", email_code = backend.lastCode("ann@example.com"))

        val result = runBlocking { identities.unbindConfirm("email", proof) }

        // The refusal comes back as a failed Result that carries the server's message.
        assertEquals("The only sign-in method can not be unlinked", result.exceptionOrNull()?.message)
    }
}
