package com.belnelix.app.domain.benefit;

/**
 * Where a benefit state came from.
 */
public enum BenefitSource {
    /**
     * Declaration order fixes the ordinals that any ordinal-based switch relies on.
     */
    SERVER, GOOGLE_PLAY, UNAVAILABLE
}
