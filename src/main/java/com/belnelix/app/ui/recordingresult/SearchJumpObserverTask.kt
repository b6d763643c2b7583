/*
 * Passes every value of the view model's pendingSearchJump flow to a ResultFlowCollector built for
 * the fragment with kind 1.
 */
package com.belnelix.app.ui.recordingresult

/**
 * Collects the view model's pendingSearchJump flow.
 */
class SearchJumpObserverTask(
    private val fragment: RecordingResultFragment,
) {
    suspend fun run() {
        val pendingSearchJump = fragment.viewModel.pendingSearchJump
        pendingSearchJump.collect(ResultFlowCollector(fragment, 1))
    }
}
