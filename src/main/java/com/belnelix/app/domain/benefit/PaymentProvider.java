package com.belnelix.app.domain.benefit;

public enum PaymentProvider {
    CREEM,
    GOOGLE_PLAY;

    /**
     * A single shared instance, built once with a null argument when the enum class is
     * initialized.
     */
    public static final ModeCallback companion = new ModeCallback(null);
}
