/*
 * Handles list clicks. For action 0 the item must be a SummaryTemplate, and the list is replaced
 * by an edit screen for that template's id. For any other action the item must be a view holder,
 * which is passed to the fragment's item touch helper.
 */
package com.belnelix.app.ui.summary.template

import androidx.fragment.app.commit
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.data.model.SummaryTemplate
import com.belnelix.app.direct.R

// Action 0 opens the clicked template for editing; any other action starts a drag.
internal class TemplateListClickHandler(
    private val fragment: SummaryTemplateListFragment,
    private val actionType: Int
) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (actionType) {
            0 -> {
                val template = item as SummaryTemplate
                val editFragment = SummaryTemplateEditFragment.newInstance(
                    "EDIT",
                    template.id
                )
                fragment.parentFragmentManager.commit {
                    replace(R.id.fragmentContainer, editFragment)
                    // The back stack entry lets Back return to the list.
                    addToBackStack(null)
                }
            }
            else -> {
                val vh = item as RecyclerView.ViewHolder
                fragment.itemTouchHelper.startDrag(vh)
            }
        }
    }
}
