/*
 * Holds one int constant, DEFAULT_CODE, equal to 0.
 */
package com.belnelix.app.ui.payment;

public final class PurchaseRequestCodes {
    public static final int DEFAULT_CODE = 0;
}
