/*
 * Marker interface shared by the pricing states, such as PricingError and PricingSimpleState.
 */
package com.belnelix.app.ui.payment;

public interface PricingState {}
