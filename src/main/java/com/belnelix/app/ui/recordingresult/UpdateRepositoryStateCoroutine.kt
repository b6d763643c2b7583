/*
 * Returns a copy of the bundle with only onboardingState replaced; the receiver is left untouched.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.repository.OnboardingState

private fun RecordingResultViewModel.RecordingAndSegments.updateRepositoryState(
    onboardingState: OnboardingState
): RecordingResultViewModel.RecordingAndSegments {
    return copy(onboardingState = onboardingState)
}
