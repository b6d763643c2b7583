/*
 * Confirms a pending Google binding with the current and new credentials. On success it shows a
 * short, centered toast built from a custom layout, reloads the identities and returns to the user
 * center screen. On failure the error goes to the fragment's error display. The result is a
 * Result, so exactly one of the two handlers runs.
 */
package com.belnelix.app.ui.identity

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest

/**
 * Confirms the Google binding, shows a centered toast, reloads the identities and returns
 * to the user center; failures are reported through the fragment.
 */
public suspend fun bindGoogleConfirmCoroutine(fragment: EmailVerifyCodeFragment, current: CredentialRequest, newCredential: CredentialRequest) {
    val result = fragment.viewModel.bindConfirm(current, newCredential)
            result
        
            .onSuccess {
                    val msg = fragment.getString(R.string.bind_google_success)
                    val ctx = fragment.requireContext()
                    val inflater = LayoutInflater.from(ctx)
                    val holder = inflater.inflate(R.layout.view_centered_toast, null)
                    holder.findViewById<TextView>(R.id.toastText).setText(msg)
                    val toast = Toast(ctx.applicationContext)
                    toast.duration = Toast.LENGTH_SHORT
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.setView(holder)
                    toast.show()
                    fragment.viewModel.loadIdentities() // Refresh identities
                    // Flag 0 pops the entries added after the one named user_center but keeps that
                    // entry, so it becomes the visible screen.
                    fragment.parentFragmentManager.popBackStack("user_center", 0)
                }
        
                .onFailure { fragment.showError(it as Exception) }
}
