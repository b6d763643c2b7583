/*
 * Turns pairs of string resource and click listener into a vertical LinearLayout with one TextView
 * per pair, in argument order.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes

/** A vertical list of tappable text rows, the content of the small choice dialogs. */
internal object DialogRows {
    fun build(context: Context, vararg rows: Pair<Int, View.OnClickListener>): View {
        // Converts 16 dp to pixels: at density 2.0 this is 32, used on all four sides of every
        // row.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            for ((@StringRes text, listener) in rows) {
                addView(TextView(context).apply {
                    setText(text)
                    textSize = 16f
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener(listener)
                })
            }
        }
    }
}
