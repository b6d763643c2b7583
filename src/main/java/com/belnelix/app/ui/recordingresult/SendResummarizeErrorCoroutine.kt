/*
 * Turns a resummarize failure into an ErrorMessageEffect on the view model's effect channel, using
 * the throwable's message or, when that is null, the localized failure string.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.direct.R
import com.belnelix.app.core.LocalizedStrings

internal suspend fun sendResummarizeError(viewModel: RecordingResultViewModel, error: Throwable) {
    val message = error.message
        ?: LocalizedStrings.getString(viewModel.context, R.string.recording_result_resummarize_failed)
    viewModel._effect.send(RecordingResultEffect.ErrorMessageEffect(message))
}
