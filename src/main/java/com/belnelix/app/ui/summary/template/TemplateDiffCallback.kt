/*
 * Tells DiffUtil how the adapter's current templates map onto a new list: items match by id, and
 * contents match by equality of the whole template.
 */
package com.belnelix.app.ui.summary.template

import androidx.recyclerview.widget.DiffUtil
import com.belnelix.app.data.model.SummaryTemplate

internal class TemplateDiffCallback(
    private val oldList: TemplateAdapter,
    private val newList: List<SummaryTemplate>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.templates.size
    override fun getNewListSize(): Int = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList.templates[oldItemPosition].id == newList[newItemPosition].id
    }
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two templates with the same id but any other changed field count as one changed item
        // rather than a remove plus an insert.
        return oldList.templates[oldItemPosition] == newList[newItemPosition]
    }
}
