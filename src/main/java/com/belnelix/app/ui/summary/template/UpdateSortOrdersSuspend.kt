/*
 * Passes (template id, index) pairs unchanged to the view model's summaryTemplateRepository and
 * suspends until it returns.
 */
package com.belnelix.app.ui.summary.template

/**
 * Updates template sort orders.
 */
internal suspend fun updateSortOrders(
    viewModel: SummaryTemplateListViewModel,
    updates: List<Pair<Long, Int>>
) {
    viewModel.summaryTemplateRepository.updateSortOrders(updates)
}
