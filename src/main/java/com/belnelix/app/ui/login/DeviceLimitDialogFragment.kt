package com.belnelix.app.ui.login

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class DeviceLimitDialogFragment : DialogFragment() {
    companion object {
        const val DEFAULT_CODE = 0
        /** The sign-in error code (spelled so by the server) for an account at its most devices. */
        const val ERROR_CODE = "regualr-user-reach-max-device-count"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing arguments bundle or a missing "err_message" key shows an empty message instead
        // of failing.
        val message = arguments?.getString("err_message").orEmpty()
        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            .create()
    }
}
