/*
 * Turns a RecordingAndSegments bundle into ScreenInputs. It carries over the recording, segments,
 * speakers, usage and guard settings, auto flags, selected tab and onboarding state, and takes
 * startTranscription from the argument.
 */
package com.belnelix.app.ui.recordingresult

private fun RecordingResultViewModel.RecordingAndSegments.updateStateFlag(
    startTranscription: Boolean
): RecordingResultViewModel.ScreenInputs{
    return RecordingResultViewModel.ScreenInputs(
        recording = recording,
        segments = segments,
        speakers = speakers,
        usageState = usageState,
        benefitGuardConfig = benefitGuardConfig,
        autoTranscribeEnabled = autoTranscribeEnabled,
        autoSummarizeEnabled = autoSummarizeEnabled,
        selectedTab = selectedTab,
        startTranscription = startTranscription,
        onboardingState = onboardingState
    )
}
