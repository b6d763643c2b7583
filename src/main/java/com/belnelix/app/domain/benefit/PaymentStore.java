package com.belnelix.app.domain.benefit;

/**
 * CREEM and GOOGLE_PLAY share ordinals with PaymentProvider; APPLE_STORE and UNKNOWN have no
 * counterpart there.
 */
public enum PaymentStore {
    CREEM,
    GOOGLE_PLAY,
    APPLE_STORE,
    UNKNOWN;
}
