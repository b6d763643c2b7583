/*
 * Exposes a single compile-time int constant named value, equal to zero.
 */
package com.belnelix.app.ui.payment;

public final class PaymentConstantsB {
    public static final int value = 0;
}
