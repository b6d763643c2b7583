/*
 * Carries no state; the constructor accepts any object and discards it.
 */
package com.belnelix.app.domain.benefit;

/**
 * The empty companion of {@link PaymentProvider}; it has no members.
 */
public final class ModeCallback {
    public ModeCallback(Object marker) {
    }
}
