/*
 * Two singleton PricingState values, LOADING and EMPTY; equals is not overridden, so they compare
 * by identity.
 */
package com.belnelix.app.ui.payment;

public final class PricingSimpleState implements PricingState {
    public static final PricingSimpleState LOADING = new PricingSimpleState();
    public static final PricingSimpleState EMPTY = new PricingSimpleState();
}
