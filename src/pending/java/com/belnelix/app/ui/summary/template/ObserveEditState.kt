/*
 * Collects every edit state from the view model into EditStateCollector2 for the given mode.
 */
package com.belnelix.app.ui.summary.template

internal class ObserveEditState(
    private val fragment: SummaryTemplateEditFragment,
    private val mode: String
) {
    suspend operator fun invoke() {
        fragment.viewModel.editState.collect(EditStateCollector2(fragment, mode))
    }
}
