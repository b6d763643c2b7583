package com.belnelix.app.ui.recordingresult

/**
 * Advances the in-app onboarding demo for a saved recording.
 */
class OnboardingDemoTask(
    private val recordingId: Long,
    private val viewModel: RecordingResultViewModel,
) {
    suspend fun run() {
        // Ids of zero or below are skipped, so the demo advances only for ids above zero.
        if (recordingId > 0) {
            viewModel.onboardingDemoManager.advanceDemoStage(recordingId)
        }
    }
}
