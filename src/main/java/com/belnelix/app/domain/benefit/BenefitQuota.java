package com.belnelix.app.domain.benefit;

/**
 * A transcription quota: either limited or unlimited.
 */
public interface BenefitQuota {
}
