/*
 * Checks the server address typed into a dialog's field and passes it on. The text goes through
 * normalizeBaseUrl. A null result puts an error on the field. Any other result goes, with the
 * dialog, to the fragment's applyServerAddress inside a coroutine, which is why the listener keeps
 * the field, the fragment and the dialog together.
 */
package com.belnelix.app.ui.recordingresult

import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import app.core.normalizeBaseUrl
import com.belnelix.app.direct.R
import com.belnelix.app.ui.settings.AboutFragment
import kotlinx.coroutines.launch

/** Проверяет введённый адрес сервера и применяет его, если он корректен. */
internal class ServerAddressConfirmClickListener(
    private val input: EditText,
    private val fragment: AboutFragment,
    private val dialog: androidx.appcompat.app.AlertDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val address = normalizeBaseUrl(input.text.toString())
        // A null from normalizeBaseUrl marks the input invalid and leaves the dialog open.
        if (address == null) {
            input.error = fragment.getString(R.string.about_server_address_invalid)
        } else {
            // Runs in the view lifecycle scope, so it is cancelled if the view is destroyed.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.applyServerAddress(address, dialog)
            }
        }
    }
}
