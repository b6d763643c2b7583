/*
 * Immutable UI state for onboarding on the recording result screen; the defaults describe an
 * inactive onboarding with nothing highlighted.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.repository.TranscriptionSummaryStatus

data class RecordingResultOnboardingUiState(
    val isActive: Boolean = false,
    val stage: TranscriptionSummaryStatus? = null,
    val isInteractionLocked: Boolean = false,
    val highlightTarget: RecordingResultTab? = null,
)
