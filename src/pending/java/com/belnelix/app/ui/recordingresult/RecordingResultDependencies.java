/*
 * Holder built through its @Inject constructor that exposes a single BenefitStatusMapper as
 * benefitUseCase.
 */
package com.belnelix.app.ui.recordingresult;

import com.belnelix.app.domain.benefit.BenefitStatusMapper;

import javax.inject.Inject;

public final class RecordingResultDependencies {
    public final BenefitStatusMapper benefitUseCase;

    @Inject
    public RecordingResultDependencies(BenefitStatusMapper benefitUseCase) {
        this.benefitUseCase = benefitUseCase;
    }
}
