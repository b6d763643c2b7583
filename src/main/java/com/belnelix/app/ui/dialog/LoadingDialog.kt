/*
 * Builds a progress dialog in code, a spinner beside one TextView, and reuses it. show(message)
 * swaps the text and shows the window only when hidden. hideLoading dismisses only when showing,
 * so repeated calls either way are harmless.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Non-cancelable spinner with a message, shown while a request runs.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    private val messageView = TextView(context)

    init {
        setCancelable(false)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // Converts 24 dp to pixels. At density 2.0 this gives 48 px of padding on each side.
            val pad = (24 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            addView(messageView)
        }
        setContentView(content)
    }

    fun show(message: String) {
        messageView.text = message
        if (!isShowing) show()
    }

    fun showLoading(message: String) = show(message)

    fun hideLoading() {
        if (isShowing) dismiss()
    }
}
