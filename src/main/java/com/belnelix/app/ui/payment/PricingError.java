/*
 * Error variant of PricingState that carries a message. Equality and hashing use only the message,
 * so two errors with the same text are equal. A null message makes equals and hashCode throw
 * NullPointerException.
 */
package com.belnelix.app.ui.payment;

public final class PricingError implements PricingState {
    public final String message;

    public PricingError(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof PricingError && this.message.equals(((PricingError) other).message));
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "Error(message=" + this.message + ")";
    }
}
