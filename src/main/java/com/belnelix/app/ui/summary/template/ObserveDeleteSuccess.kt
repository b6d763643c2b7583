package com.belnelix.app.ui.summary.template

internal class ObserveDeleteSuccess(private val fragment: SummaryTemplateEditFragment) {
    /**
     * Suspends while collecting and passes each delete result to the collector.
     */
    suspend operator fun invoke() {
        // Kind 1 selects the collector's delete-result handling.
        fragment.viewModel.deleteSuccess.collect(EditStateCollector(fragment, 1))
    }
}
