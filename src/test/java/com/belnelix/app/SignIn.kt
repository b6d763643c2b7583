package com.belnelix.app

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
    idleUntil { backend.lastCode(email) != null }
    login.findViewById<EditText>(R.id.etCode).setText(backend.lastCode(email))
    login.findViewById<TextView>(R.id.btnLogin).performClick()
    idleUntil { login.isFinishing }
}
