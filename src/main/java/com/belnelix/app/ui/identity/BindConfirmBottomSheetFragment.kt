/*
 * Shows a bottom sheet that binds a second credential to the signed-in account, using the first
 * credential as proof. Each credential is stored as JSON in the arguments and parsed again on
 * every read. Confirm launches a coroutine that calls the activity-scoped view model's
 * bindConfirm. On success the sheet shows a toast, reloads the identity list and closes. On
 * failure it shows the error message, or a fallback string when the message is null, and stays
 * open.
 */
package com.belnelix.app.ui.identity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.BottomSheetBindConfirmBinding
import com.belnelix.app.network.model.CredentialRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * Confirms binding the new credential to the account verified by the current one. Both travel in the arguments, so the
 * framework can rebuild the sheet after a rotation or a process restore.
 */
class BindConfirmBottomSheetFragment() : BottomSheetDialogFragment() {
    /**
     * Callers must use this constructor. The framework uses the no-argument one when it recreates
     * the sheet, and that works only because all state is in the arguments.
     */
    constructor(currentCredential: CredentialRequest, newCredential: CredentialRequest) : this() {
        arguments = bundleOf("current" to Gson().toJson(currentCredential), "new" to Gson().toJson(newCredential))
    }

    /**
     * Each access parses the JSON again. requireArguments throws if the sheet was created without
     * arguments, for example through the no-argument constructor alone.
     */
    private val currentCredential get() = credential("current")
    private val newCredential get() = credential("new")
    private fun credential(key: String) = Gson().fromJson(requireArguments().getString(key), CredentialRequest::class.java)

    /**
     * Scoped to the host activity, so this fragment shares one view model instance with the
     * activity's other screens.
     */
    private val viewModel: IdentityViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetBindConfirmBinding.inflate(inflater, container, false)
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener {
            // The coroutine belongs to the fragment's lifecycle, so it is cancelled when the
            // fragment is destroyed and its callbacks do not run after that.
            lifecycleScope.launch {
                viewModel.bindConfirm(currentCredential, newCredential)
                    .onSuccess {
                        Toast.makeText(requireContext(), R.string.bind_google_success, Toast.LENGTH_SHORT).show()
                        // The list is reloaded before the sheet closes, so the activity's rows
                        // pick up the new binding.
                        viewModel.loadIdentities()
                        dismiss()
                    }
                    .onFailure { Toast.makeText(requireContext(), it.message ?: getString(R.string.bind_failed_fallback), Toast.LENGTH_SHORT).show() }
            }
        }
        return binding.root
    }
}
