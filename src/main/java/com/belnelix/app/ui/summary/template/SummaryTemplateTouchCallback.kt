/*
 * Lets the user reorder the fragment's template list by dragging up or down; swiping is turned
 * off. Each onMove step moves the item within the fragment's adapter. When the drag ends,
 * clearView resets the row and sends every template's list index to the view model, so the sort
 * order is saved once, for the final arrangement.
 */
package com.belnelix.app.ui.summary.template

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.direct.R

class SummaryTemplateTouchCallback(
    private val fragment: SummaryTemplateListFragment
) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = 0 // Disable swipe

        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.absoluteAdapterPosition
        val toPosition = target.absoluteAdapterPosition

        fragment.adapter.onItemMove(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Disable swipe
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val itemView = viewHolder.itemView
        // clearView does not call super, so it restores any stored elevation, clears that tag and
        // zeroes the translation itself.
        val previousElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation)
        if (previousElevation is Float) {
            ViewCompat.setElevation(itemView, previousElevation)
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null)
        itemView.translationX = 0f
        itemView.translationY = 0f

        // Update sort order in database
        val updates = fragment.adapter.templates.mapIndexed { index, template ->
            template.id to index
        }
        // Example: dragging C to the top turns A,B,C into C,A,B and sends (C.id,0), (A.id,1),
        // (B.id,2).
        fragment.viewModelDelegate.value.updateSortOrders(updates)
    }
}
