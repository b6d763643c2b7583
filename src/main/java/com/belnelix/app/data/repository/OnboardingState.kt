/*
 * Holds an immutable snapshot of onboarding progress, whose defaults describe a user who has not
 * started.
 */
package com.belnelix.app.data.repository

data class OnboardingState(
    val hasGeneratedDemo: Boolean = false,
    val demoRecordingId: Long? = null,
    val homeCardClicked: Boolean = false,
    val detailStage: TranscriptionSummaryStatus? = null,
    val stageStartedAt: Long = 0L,
    val completionTracked: Boolean = false
) {
    /**
     * True only for the demo id with a stage set but not COMPLETED; for example, id 5 with a null
     * stage gives false.
     */
    fun isActiveDemoStage(recordingId: Long): Boolean =
        demoRecordingId == recordingId && detailStage != null && detailStage != TranscriptionSummaryStatus.COMPLETED

    fun isDemoRecording(recordingId: Long): Boolean = demoRecordingId == recordingId
}
