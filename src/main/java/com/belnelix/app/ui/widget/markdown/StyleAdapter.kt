package com.belnelix.app.ui.widget.markdown

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView

/**
 * Toolbar cells of [GeodeMarkdownToolbar]. A tap hands the button id to [editText]; the buttons in
 * [selectedStyles] are drawn selected.
 */
class StyleAdapter(var items: List<StyleButton>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedStyles: Set<Int> = emptySet()
    var editText: GeodeMarkdownEditText? = null
    var isEnabled = true

    class ViewHolder(val button: ToggleButton) : RecyclerView.ViewHolder(button)

    private class SpacerHolder(view: View) : RecyclerView.ViewHolder(view)

    fun refresh() = notifyDataSetChanged()

    fun updateSelection(selected: Set<Int>) {
        if (selected == selectedStyles) return
        selectedStyles = selected
        refresh()
    }

    /**
     * Lets the edit text apply the style; its selection then redraws the buttons (updateSelection). Without an edit
     * text the button is recorded as selected or not.
     */
    fun selectStyle(id: Int, selected: Boolean) {
        editText?.onStyleButton(id) ?: run { selectedStyles = if (selected) selectedStyles + id else selectedStyles - id }
    }

    override fun getItemViewType(position: Int) = if (items[position].isSpacer) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val density = parent.resources.displayMetrics.density
        if (viewType == 1) {
            return SpacerHolder(View(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams((12 * density).toInt(), (40 * density).toInt())
            })
        }
        val button = ToggleButton(parent.context).apply {
            text = ""
            textOn = ""
            textOff = ""
            layoutParams = RecyclerView.LayoutParams((40 * density).toInt(), (40 * density).toInt())
        }
        return ViewHolder(button)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ViewHolder) return
        val style = items[position]
        val button = holder.button
        button.id = style.id
        button.isEnabled = isEnabled
        val selected = style.id in selectedStyles
        button.isChecked = selected
        updateButtonState(button, style, selected)
        button.setOnClickListener(com.belnelix.app.ui.recordingresult.StyleButtonClickListener(this, style, holder))
    }

    override fun getItemCount() = items.size

    companion object {
        fun updateButtonState(button: CompoundButton, style: StyleButton, selected: Boolean) {
            button.setBackgroundResource(if (selected) style.selectedIcon else style.normalIcon)
        }
    }
}
