/*
 * Sends the unbind request for a Google or Apple account and reacts to its Result. On success it
 * shows a short centered custom toast and pops back to the user_center entry. On failure it passes
 * an Exception to showError.
 */
package com.belnelix.app.ui.identity

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest

/** 解绑调用。成功后提示并回退到 user_center；失败 showError（带默认错误文案兜底） */
internal suspend fun IdentityVerifyFragment.IdentityUnbindCoroutine(
    provider: String,
    credReq: CredentialRequest,
) {
    val result = viewModel.unbindConfirm(provider, credReq)
    result.onSuccess {
        // Any provider other than "google" gets the Apple success message.
        val toastMsg = if (provider == "google") {
            getString(R.string.unbind_google_success)
        } else {
            getString(R.string.unbind_apple_success)
        }
        val context = requireContext()
        val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
        view.findViewById<TextView>(R.id.toastText).text = toastMsg
        val toast = Toast(context.applicationContext)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        // Flag 0 pops the entries above user_center but keeps that entry itself.
        parentFragmentManager.popBackStack("user_center", 0)
    }
    result.onFailure {
        // A Throwable that is not an Exception is replaced by a generic unbind-failed error.
        showError(it as? Exception ?: Exception(getString(R.string.email_verify_code_unbind_failed)))
    }
}
