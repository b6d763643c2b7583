/*
 * Supplies fragments with shared error display and window-inset handling. showError shows an
 * AlertDialog for an ApiException whose displayType is "dialog", and a short centered toast for
 * everything else. Both paths take their text from getErrorMessage when the exception is an
 * ApiException. ensureNetwork reports missing connectivity with the same toast, and onViewCreated
 * pads the root view's top by the system-bar inset. Methods that call requireContext need the
 * fragment attached to a context.
 */
package com.belnelix.app.ui.base

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.direct.R
import com.belnelix.app.ui.identity.DismissDialogClickListener
import com.belnelix.app.util.ConnectivityUtils

/**
 * Base Fragment for all Fragments in the app
 * Provides common error handling and UI utilities
 */
abstract class BaseFragment : Fragment() {

    companion object {
        /**
         * Returns true if the network is available. Otherwise shows an error toast
         * and returns false.
         */
        @JvmStatic
        fun ensureNetwork(fragment: BaseFragment): Boolean {
            // requireContext throws if the fragment is not attached, so call this only while the
            // fragment is added.
            if (ConnectivityUtils.isNetworkAvailable(fragment.requireContext())) return true
            showErrorDialog(fragment, fragment.getString(R.string.error_network_unavailable_action))
            return false
        }

        /** True while the fragment is added and has its view. */
        fun isViewReady(fragment: Fragment): Boolean = fragment.isAdded && fragment.view != null

        /**
         * Inflates the centered layout with no parent, puts the message into its toastText view
         * and shows it as a short custom-view toast at screen center, built on the application
         * context.
         */
        private fun showErrorDialog(fragment: Fragment, message: String) {
            val context = fragment.requireContext()
            val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
            view.findViewById<TextView>(R.id.toastText).text = message
            Toast(context.applicationContext).apply {
                duration = Toast.LENGTH_SHORT
                this.view = view
                this.setGravity(Gravity.CENTER, 0, 0)
                this.show()
            }
        }
    }

    /**
     * Sets only the top padding of a view, leaving left, right, and bottom padding unchanged.
     * */
    open fun View.setTopPadding(top: Int) {
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    fun showError(exception: Exception) {
        // Only an ApiException whose displayType is exactly "dialog" gets a modal, and the return
        // keeps the toast path below from also running.
        if (exception is ApiException && exception.displayType == "dialog") {
            val title = exception.title
            val message = getErrorMessage(exception)

            val builder = AlertDialog.Builder(requireContext())
            if (title != null) {
                builder.setTitle(title)
            }
            builder.setMessage(message)
            builder.setPositiveButton(getString(R.string.dialog_confirm_got_it), DismissDialogClickListener(3))
            // show() returns the created dialog, so its positive button exists here and can be
            // tinted red; the safe call skips tinting if there is no button.
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(Color.RED)
            return
        }

        // Other exceptions use their own message and fall back to the unknown-error string only
        // when it is null, so a blank message passes through unchanged.
        val message = when (exception) {
            is ApiException ->  getErrorMessage(exception)
            else -> exception.message ?: getString(R.string.error_unknown)
        }

        showErrorDialog(this, message)
    }

    /**
     * Gets user-friendly error message from ApiException
     */
    fun getErrorMessage(exception: ApiException): String {
        // A non-blank exception message always wins over the errCode table. For example, message
        // "Timeout" with errCode 1008 returns "Timeout", a null message with errCode 1008 returns
        // the err_code_1008 string, and an unlisted code returns error_unknown.
        return when {
            exception.message.isNullOrBlank().not() -> exception.message!!
            exception.errCode == 1008 -> {
                getString(R.string.err_code_1008)
            }
            exception.errCode == 4001 -> {
                getString(R.string.err_code_4001)
            }
            exception.errCode == 1011 -> {
                getString(R.string.err_code_1011)
            }
            exception.errCode == 4007 ->{
                getString(R.string.err_code_4007)
            }
            exception.errCode == 1012 ->{
                getString(R.string.err_code_1012)
            }
            exception.errCode == 1007 ->{
                getString(R.string.err_code_1007)
            }
            exception.errCode == 1015 ->{
                getString(R.string.err_code_1015)
            }
            exception.errCode == 1019 ->{
                getString(R.string.err_code_1019)
            }
            else -> getString(R.string.error_unknown)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers the insets listener on the root view
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // setPadding sets the top absolutely, so repeated inset passes replace rather than
            // add, and side and bottom padding are kept; the insets are returned as they came so
            // they pass on unchanged.
            v.setTopPadding(systemBars.top)
            windowInsets
        }
    }
}
