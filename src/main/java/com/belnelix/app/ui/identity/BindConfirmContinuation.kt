/*
 * Finishes a Google bind from the bind sheet by asking the view model to confirm the current and
 * new credential together. On success it shows a centered toast, reloads the identities and closes
 * the sheet. On failure it turns the error into one message and shows it in an alert dialog or in
 * the same centered toast, as the server error asks.
 */
package com.belnelix.app.ui.identity

import android.widget.TextView
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest

suspend fun bindConfirmContinuation(
    fragment: BindGoogleBottomSheetFragment,
    currentCredential: CredentialRequest,
    newCredential: CredentialRequest
) {
    val viewModel = fragment.viewModel
    // bindConfirm returns a Result, so both outcomes are handled without try/catch. The call
    // suspends, so requireContext below needs the fragment still attached when it resumes.
    viewModel.bindConfirm(currentCredential, newCredential).onSuccess {
        val toastView = android.view.LayoutInflater.from(fragment.requireContext())
            .inflate(R.layout.view_centered_toast, null)
        toastView.findViewById<TextView>(R.id.toastText).text = fragment.getString(R.string.bind_google_success)
        android.widget.Toast(fragment.requireContext().applicationContext).apply {
            duration = android.widget.Toast.LENGTH_SHORT
            setGravity(android.view.Gravity.CENTER, 0, 0)
            view = toastView
        }.show()
        // loadIdentities launches in viewModelScope, so dismissing the sheet on the next line does
        // not cancel the reload.
        viewModel.loadIdentities()
        fragment.dismiss()
    }.onFailure { throwable ->
        val apiException = throwable as? ApiException
        // A missing or blank server message falls back to the generic bind-failed string, as does
        // any failure that is not an ApiException.
        val message = apiException?.message?.takeIf { it.isNotBlank() } ?:
            fragment.getString(R.string.bind_failed_fallback)

        // A dialog is shown only when displayType is exactly "dialog". A null or other value, or a
        // non-ApiException failure, gets the toast.
        if (apiException?.displayType == "dialog") {
            val builder = androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext())
            apiException.title?.let { builder.setTitle(it) }
            builder.setMessage(message)
            builder.setPositiveButton(fragment.getString(R.string.dialog_confirm_got_it)) { dialog, _ -> dialog.dismiss() }
            val dialog = builder.show()
            val positiveButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE)
            positiveButton?.setTextColor(android.graphics.Color.RED)
        } else {
            val toastView2 = android.view.LayoutInflater.from(fragment.requireContext())
                .inflate(R.layout.view_centered_toast, null)
            toastView2.findViewById<TextView>(R.id.toastText).text = message
            android.widget.Toast(fragment.requireContext().applicationContext).apply {
                duration = android.widget.Toast.LENGTH_SHORT
                setGravity(android.view.Gravity.CENTER, 0, 0)
                view = toastView2
            }.show()
        }
    }
}
