/*
 * Builds a horizontal RecyclerView of style buttons from the span types enabled in stylesList.
 * buildStyleButtons sorts the enabled types into fixed groups (time anchor, text format, headings,
 * blocks). It maps each type to a button with a normal and a selected icon, and it puts a spacer
 * between non-empty groups. Setting stylesList rebuilds the list and resets the adapter's items
 * and selection. setEnabled and markdownEditText pass their state on to the adapter.
 */
package com.belnelix.app.ui.widget.markdown

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.markdown.MarkdownSpanType
import com.belnelix.app.direct.R

class GeodeMarkdownToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    /**
     * buildStyleButtons only appends to this list, so it must be cleared before each rebuild.
     */
    private val styleItems: MutableList<StyleButton> = mutableListOf()

    /**
     * Defaults to every span type. On change, the adapter receives a copy of the rebuilt list, and
     * its selection is reset to empty before the refresh.
     */
    var stylesList: List<MarkdownSpanType> = MarkdownSpanType.values().toList()
        set(value) {
            field = value
            styleItems.clear()
            buildStyleButtons()
            adapter.items = ArrayList(styleItems)
            adapter.selectedStyles = emptySet()
            adapter.refresh()
        }

    /**
     * This block runs before the adapter property below is initialized, so the adapter is created
     * from a list that is already filled.
     */
    init {
        buildStyleButtons()
    }

    val adapter = StyleAdapter(styleItems)

    /**
     * The adapter receives the editor before the field stores it.
     */
    var markdownEditText: GeodeMarkdownEditText? = null
        set(value) {
            adapter.editText = value
            field = value
        }

    init {
        recyclerView.adapter = adapter
        addView(recyclerView)
    }

    /**
     * Group order is fixed, so the order of stylesList does not change button order, and types
     * missing from it are left out. Example: stylesList [H1, BOLD] gives BOLD, spacer, H1.
     */
    private fun buildStyleButtons() {
        val enabled = stylesList.toSet()
        val timeAnchor = listOf(MarkdownSpanType.TIME_ANCHOR)
        val textFormat = listOf(MarkdownSpanType.BOLD, MarkdownSpanType.ITALIC, MarkdownSpanType.STRIKE)
        val headings = listOf(MarkdownSpanType.H1, MarkdownSpanType.H2, MarkdownSpanType.H3, MarkdownSpanType.H4)
        val blocks = listOf(
            MarkdownSpanType.UNORDERED_LIST, MarkdownSpanType.ORDERED_LIST,
            MarkdownSpanType.TASKS_LIST, MarkdownSpanType.QUOTE, MarkdownSpanType.HORIZONTAL_RULE
        )

        // Empty groups are removed before spacers are placed, so a spacer never appears at either
        // end or twice in a row.
        val groups = listOf(timeAnchor, textFormat, headings, blocks)
            .map { group -> group.filter { it in enabled } }
            .filter { it.isNotEmpty() }

        groups.forEachIndexed { groupIdx, group ->
            group.forEach { type ->
                styleItems.add(
                    when (type) {
                        // The time anchor uses the same icon for both states.
                        MarkdownSpanType.TIME_ANCHOR -> StyleButton(R.id.style_button_time_anchor, R.drawable.ic_style_time_anchor, R.drawable.ic_style_time_anchor)
                        MarkdownSpanType.BOLD -> StyleButton(R.id.style_button_bold, R.drawable.ic_style_bold_normal, R.drawable.ic_style_bold_selected)
                        MarkdownSpanType.ITALIC -> StyleButton(R.id.style_button_italic, R.drawable.ic_style_italic_normal, R.drawable.ic_style_italic_selected)
                        MarkdownSpanType.STRIKE -> StyleButton(R.id.style_button_strike, R.drawable.ic_style_strike_normal, R.drawable.ic_style_strike_selected)
                        MarkdownSpanType.H1 -> StyleButton(R.id.style_button_h1, R.drawable.ic_style_h1_normal, R.drawable.ic_style_h1_selected)
                        MarkdownSpanType.H2 -> StyleButton(R.id.style_button_h2, R.drawable.ic_style_h2_normal, R.drawable.ic_style_h2_selected)
                        MarkdownSpanType.H3 -> StyleButton(R.id.style_button_h3, R.drawable.ic_style_h3_normal, R.drawable.ic_style_h3_selected)
                        MarkdownSpanType.H4 -> StyleButton(R.id.style_button_h4, R.drawable.ic_style_h4_normal, R.drawable.ic_style_h4_selected)
                        MarkdownSpanType.UNORDERED_LIST -> StyleButton(R.id.style_button_unordered_list, R.drawable.ic_style_bullet_normal, R.drawable.ic_style_bullet_selected)
                        MarkdownSpanType.ORDERED_LIST -> StyleButton(R.id.style_button_ordered_list, R.drawable.ic_style_ordered_normal, R.drawable.ic_style_ordered_selected)
                        MarkdownSpanType.TASKS_LIST -> StyleButton(R.id.style_button_task_list, R.drawable.ic_style_task_normal, R.drawable.ic_style_task_selected)
                        MarkdownSpanType.QUOTE -> StyleButton(R.id.style_button_quote, R.drawable.ic_style_quote_normal, R.drawable.ic_style_quote_selected)
                        MarkdownSpanType.HORIZONTAL_RULE -> StyleButton(R.id.style_button_horizontal_rule, R.drawable.ic_style_rule_normal, R.drawable.ic_style_rule_selected)
                    }
                )
            }
            // Spacers carry id -1 and are added only between groups, never after the last one.
            if (groupIdx < groups.size - 1) {
                styleItems.add(StyleButton(-1, isSpacer = true))
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        recyclerView?.isEnabled = enabled
        // The adapter keeps its own enabled flag and is refreshed after that flag changes.
        adapter.isEnabled = enabled
        adapter.refresh()
    }
}
