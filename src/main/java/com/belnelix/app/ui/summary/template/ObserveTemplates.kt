/*
 * Pushes each template list from the list view model into the adapter, computing a diff for
 * item-level updates once the adapter already holds items.
 */
package com.belnelix.app.ui.summary.template

import androidx.recyclerview.widget.DiffUtil

internal class ObserveTemplates(private val fragment: SummaryTemplateListFragment) {

    suspend operator fun invoke() {
        val viewModel by fragment.viewModelDelegate
        viewModel.templates.collect { templates ->
            if (fragment.adapter.templates.isEmpty()) {
                fragment.adapter.update(templates)
            } else {
                // The diff must be computed before update, because the callback reads the
                // adapter's list at call time rather than a copy.
                val diffResult = DiffUtil.calculateDiff(TemplateDiffCallback(fragment.adapter, templates))
                fragment.adapter.update(templates)
                diffResult.dispatchUpdatesTo(fragment.adapter)
            }
        }
    }
}
