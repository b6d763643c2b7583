/*
 * Finishes the email screen's flow. The fragment's isChangeEmail flag picks both the view-model
 * call (changeEmailConfirm or bindConfirm) and the success message, so a change and a bind share
 * one path. On success a short toast from a custom centered layout is shown and the back stack
 * returns to user_center. On failure the error is passed to the fragment. Unlike the Google
 * binding path, identities are not reloaded here.
 */
package com.belnelix.app.ui.identity

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest

/**
 * Confirms the email change (or the email binding), shows a centered toast on success and
 * returns to the user center; failures are reported through the fragment.
 */
public suspend fun changeEmailConfirmCoroutine(fragment: ChangeEmailFragment, current: CredentialRequest, newCredential: CredentialRequest) {
    val result = if (fragment.isChangeEmail) {
                fragment.viewModel.changeEmailConfirm(current, newCredential)
            } else {
                fragment.viewModel.bindConfirm(current, newCredential)
            }
            result
        
            .onSuccess {
                val msg = if (fragment.isChangeEmail) {
                    fragment.getString(R.string.change_email_success)
                } else {
                    fragment.getString(R.string.bind_email_success)
                }
                val ctx = fragment.requireContext()
                val inflater = LayoutInflater.from(ctx)
                val holder = inflater.inflate(R.layout.view_centered_toast, null)
                holder.findViewById<TextView>(R.id.toastText).setText(msg)
                // The toast is built on the application context, while its layout was inflated
                // with the fragment's context.
                val toast = Toast(ctx.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.setView(holder)
                toast.show()
                fragment.parentFragmentManager.popBackStack("user_center", 0)
            }
        
            .onFailure { fragment.showError(it as Exception) }
}
