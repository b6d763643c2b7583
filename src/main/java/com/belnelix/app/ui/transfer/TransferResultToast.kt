/*
 * Turns a finished transfer into a short toast in the middle of the screen. Implementing (Any?) ->
 * Any? lets the instance stand wherever a one-argument Kotlin lambda is expected. The argument is
 * cast to TransferResult, so any other non-null type throws ClassCastException. The toast view is
 * inflated on the UI thread from the fragment's context, and the toast is shown through the
 * application context.
 */
package com.belnelix.app.ui.transfer

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.data.model.TransferResult
import com.belnelix.app.direct.R

/** FileTransferDialog's result callback on the Share to PC screen: a centred toast telling how a send ended. */
class TransferResultToast(val fragment: ShareToPcFragment) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val result = p1 as TransferResult?
        if (result != null) {
            // A null result is ignored, and nothing runs when the fragment has no activity.
            fragment.activity?.runOnUiThread {
                val context = fragment.requireContext()
                // Success text comes first, then the error message if it is non-null, then the generic failure text.
                val firstLine = if (result.success) fragment.getString(R.string.dialog_transfer_completed)
                    else result.errorMessage ?: fragment.getString(R.string.dialog_transfer_failed, "")
                val toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                toastView.findViewById<TextView>(R.id.toastText).text = firstLine
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = toastView
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
        // Always Unit, whether or not a toast was shown.
        return Unit
    }
}
