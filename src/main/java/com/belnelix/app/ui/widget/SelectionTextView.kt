/*
 * A clickable label for picking one option from a list. setOptions stores the list and the
 * selection and shows the matching text. A click opens a dialog, and the id the dialog reports is
 * matched back to an option before it reaches the updater. setSelectedValue changes the choice
 * from code and reaches selectionCallback only when asked to.
 */
package com.belnelix.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.selection.SearchableSelectionDialog
import app.ui.selection.SelectionOption
import app.ui.selection.SelectionUpdater
import app.ui.selection.SimpleSelectionDialog

/**
 * A label showing the selected option; a click opens the plain list for up to [maxSimpleCount]
 * options and the searchable list for more. The chosen option goes through [SelectionUpdater].
 */
class SelectionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    @JvmField val labelView: TextView = TextView(context)
    @JvmField var options: List<SelectionOption> = emptyList()
    /**
     * Inclusive: with the default 8, eight options open the plain list and nine open the
     * searchable one.
     */
    @JvmField var maxSimpleCount: Int = 8
    @JvmField var title: String = ""
    @JvmField var selectedId: String? = null
    @JvmField var selectionCallback: ((SelectionOption) -> Unit)? = null

    init {
        addView(labelView)
        setOnClickListener {
            if (options.isEmpty()) return@setOnClickListener
            val updater = SelectionUpdater(this, 0)
            // An id not in the current options is ignored. options is read when the dialog reports
            // back, not when it opened.
            val onSelect: (String) -> Unit = { id -> options.find { it.id == id }?.let { updater.invoke(it) } }
            if (options.size <= maxSimpleCount) {
                SimpleSelectionDialog(context, title, options, selectedId, onSelect).show()
            } else {
                SearchableSelectionDialog(context, title, options, selectedId, onSelect).show()
            }
        }
    }

    fun setOptions(selectedId: String?, options: List<SelectionOption>) {
        this.options = options
        this.selectedId = selectedId
        // No matching id, a null selectedId included, leaves the label empty; no callback runs
        // here.
        labelView.text = options.find { it.id == selectedId }?.displayText ?: ""
    }

    /** Selects [value] without changing the options; with [notify] the selection callback runs. */
    fun setSelectedValue(value: String, notify: Boolean) {
        selectedId = value
        val option = options.find { it.id == value }
        labelView.text = option?.displayText ?: ""
        // The callback runs only with notify and a known id; an unknown value still becomes
        // selectedId.
        if (notify && option != null) selectionCallback?.invoke(option)
    }

    fun setOnSelectionChangedListener(listener: (String) -> Unit) {
        // Replaces any earlier callback and reports only the chosen option's id.
        selectionCallback = { listener(it.id) }
    }

    companion object {
        const val stableFlag = 0
    }
}
