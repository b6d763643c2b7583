/*
 * Error callback that launches sendResummarizeError in the view model's scope only when built with
 * shouldNotify true; otherwise the throwable is dropped without any effect.
 */
package com.belnelix.app.ui.recordingresult

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ResummarizeErrorHandler(
    private val viewModel: RecordingResultViewModel,
    private val shouldNotify: Boolean,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        if (shouldNotify) viewModel.viewModelScope.launch { sendResummarizeError(viewModel, error) }
    }
}
