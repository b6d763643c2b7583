/*
 * On a long press, opens a dialog for overriding the server base URL stored in appPreferences. The
 * message shows the effective URL at the time the dialog opens, and the field is filled in
 * asynchronously with any saved custom URL. Save stores an http or https URL, or just closes on
 * empty input. Reset stores null. Any other input keeps the dialog open and shows a toast.
 */
package com.belnelix.app.ui.settings

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import config.ServerConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ServerConfigLongClickListener(
    private val fragment: AboutFragment
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val context = fragment.requireContext()
        // Read once when the dialog opens, so the message does not change after a save or reset.
        val currentUrl = ServerConfig.getEffectiveBaseUrl(null).toString()
        
        val input = EditText(context).apply {
            hint = fragment.getString(R.string.about_server_config_hint)
            setSingleLine()
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }

        // Wrap EditText in a FrameLayout to add margins to the dialog
        val container = FrameLayout(context).apply {
            val margin = (16 * resources.displayMetrics.density).toInt()
            setPadding(margin, 0, margin, 0)
            addView(input)
        }

        // The saved value arrives after the dialog may already be showing, so anything typed
        // before it loads is replaced.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val savedUrl = fragment.appPreferences.customBaseUrl.first()
            if (!savedUrl.isNullOrEmpty()) {
                input.setText(savedUrl)
            }
        }

        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.about_server_config_title)
            .setMessage(fragment.getString(R.string.about_server_config_message, currentUrl))
            .setView(container)
            .setPositiveButton(R.string.about_btn_save, null) // set later to prevent auto-dismiss
            .setNeutralButton(R.string.about_btn_reset_default) { _, _ ->
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // Storing null clears the custom URL.
                    fragment.appPreferences.setCustomBaseUrl(null)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()

        // Override positive button so invalid URLs do not close dialog automatically
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // Empty or whitespace-only input closes the dialog and leaves the stored URL
            // unchanged, unlike Reset, which clears it.
            val inputStr = input.text?.toString()?.trim() ?: ""
            if (inputStr.isEmpty()) {
                dialog.dismiss()
                return@setOnClickListener
            }

            // Validate that it starts with http:// or https://
            if (inputStr.startsWith("http://") || inputStr.startsWith("https://")) {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.appPreferences.setCustomBaseUrl(inputStr)
                }
                dialog.dismiss()
            } else {
                // Visual feedback for invalid URL
                android.widget.Toast.makeText(
                    context,
                    R.string.about_server_config_invalid,
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Returning true consumes the long press, so no click fires after it.
        return true
    }
}
