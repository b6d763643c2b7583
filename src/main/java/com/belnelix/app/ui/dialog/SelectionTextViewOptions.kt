/*
 * Wraps the lambda in SelectionTextView's selectionCallback property, forwarding each selection,
 * null included, unchanged.
 */
package com.belnelix.app.ui.dialog

import app.ui.selection.SelectionOption
import com.belnelix.app.ui.widget.SelectionTextView

/** The export sheet's format pickers hand the chosen option itself to their listener. */
fun SelectionTextView.setOnSelectionChangedListener(listener: (SelectionOption?) -> Unit) {
    selectionCallback = { listener(it) }
}
