/*
 * Handles the change-email screen's buttons, chosen by the action code fixed at construction. 0
 * goes back, 1 sends a bind code to the typed address, and any other value confirms the change
 * with the typed address and code. Network steps run in the view lifecycle scope, so they stop
 * when the fragment's view is destroyed.
 */
package com.belnelix.app.ui.identity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.network.model.CredentialRequest
import kotlinx.coroutines.launch

class ChangeEmailClickListener(
    private val fragment: ChangeEmailFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.parentFragmentManager.popBackStack()
            }

            1 -> {
                val email = fragment.binding!!.etEmail.text.toString()
                if (ChangeEmailFragment.isValidEmail(email)) {
                    fragment.setLoading(true)
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        sendBindEmailCode(fragment, email)
                    }
                }
            }

            else -> {
                val email = fragment.binding!!.etEmail.text.toString()
                val code = fragment.binding!!.etCode.text.toString()
                val oldCred = fragment.viewModel.currentCredential
                // Without a credential verified earlier in the flow, the confirm click does
                // nothing.
                if (oldCred != null) {
                    val newCred = CredentialRequest("email", email, code)
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        changeEmailConfirmCoroutine(fragment, oldCred, newCred)
                    }
                }
            }
        }
    }
}
