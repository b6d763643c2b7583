/*
 * Sends every value of the view model's translation-in-progress flow to a ResultFlowCollector
 * bound to this fragment.
 */
package com.belnelix.app.ui.recordingresult

internal suspend fun collectTranslationInProgress(fragment: RecordingResultFragment) {
    fragment.viewModel.isTranslationInProgress
        .collect(ResultFlowCollector(fragment, 2))
}
