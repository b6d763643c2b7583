package com.belnelix.app.ui.summary.template

internal class ObserveSaveSuccess(private val fragment: SummaryTemplateEditFragment) {
    /**
     * Suspends while collecting and passes each save result to the collector.
     */
    suspend operator fun invoke() {
        // Kind 0 selects the collector's save-result handling.
        fragment.viewModel.saveSuccess.collect(EditStateCollector(fragment, 0))
    }
}
