/*
 * Unbinds a Google or Apple account for the given EmailVerifyCodeFragment, using its view model,
 * context and fragment manager. Success shows a short centered toast inflated from
 * view_centered_toast and pops back to the user_center entry. Failure passes the error to the
 * fragment's showError.
 */
package com.belnelix.app.ui.identity

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest

/**
 * 解绑 Google / Apple：调用 unbindConfirm → 成功后提示并回退到 user_center；失败 showError。
 */
internal suspend fun UnbindProviderCoroutine(
    fragment: EmailVerifyCodeFragment,
    provider: String,
    credReq: CredentialRequest,
) {
    val result = fragment.viewModel.unbindConfirm(provider, credReq)
    result.onSuccess {
        // Any provider other than "google" gets the Apple success message.
        val toastMsg = if (provider == "google") {
            fragment.getString(R.string.unbind_google_success)
        } else {
            fragment.getString(R.string.unbind_apple_success)
        }
        val context = fragment.requireContext()
        val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
        view.findViewById<TextView>(R.id.toastText).text = toastMsg
        // The view is inflated with the fragment's context, while the toast itself uses the
        // application context.
        val toast = Toast(context.applicationContext)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        fragment.parentFragmentManager.popBackStack("user_center", 0)
    }
    result.onFailure { fragment.showError(it as Exception) }
}
