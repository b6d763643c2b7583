/*
 * Returns a copy of the recording state carrying the given benefitGuardConfig, with all other
 * fields kept as they were.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.domain.benefit.BenefitGuardConfig

internal class BenefitStateUpdater {
    suspend fun update(
        state: RecordingResultViewModel.RecordingAndSegments,
        config: BenefitGuardConfig
    ): RecordingResultViewModel.RecordingAndSegments {
        return state.copy(benefitGuardConfig = config)
    }
}
