/*
 * Test helpers that drive the real sign-in and Settings screens instead of writing session state
 * directly. Both wait with idleUntil after each click, because the responses arrive off the main
 * thread.
 */
package com.belnelix.app

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belnelix.app.direct.R
import com.belnelix.app.ui.login.LoginHostActivity
import org.robolectric.Robolectric
import stubs.backend.BackendStandIn

/** Signs [email] in through the app's email-code sign-in screen, with the code the backend stand-in mailed. */
fun signIn(backend: BackendStandIn, email: String) {
    val login = Robolectric.buildActivity(LoginHostActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.etEmail).setText(email)
    login.findViewById<TextView>(R.id.btnSendCode).performClick()
    // Waits until BackendStandIn has issued a code for this address before typing the code in.
    idleUntil { backend.lastCode(email) != null }
    login.findViewById<EditText>(R.id.etCode).setText(backend.lastCode(email))
    login.findViewById<TextView>(R.id.btnLogin).performClick()
    // The login activity finishing is taken as the sign-in having completed.
    idleUntil { login.isFinishing }
}

/** Signs [email] in, then opens Settings and its avatar row: the user centre, once it shows the UID. */
fun openUserCentre(backend: BackendStandIn, email: String): Activity {
    signIn(backend, email)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<TextView>(R.id.settingsButton).performClick()
    // Settings opens asynchronously, so the test waits for the avatar row before clicking it.
    idleUntil { main.findViewById<View>(R.id.llAvatarRow)?.isShown == true }
    main.findViewById<View>(R.id.llAvatarRow).performClick()
    // A subtitle starting with "UID:" marks the user centre as loaded for the signed-in user.
    idleUntil { main.findViewById<TextView>(R.id.subtitleView)?.text?.startsWith("UID:") == true }
    return main
}
