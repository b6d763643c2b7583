/*
 * Holds one int constant, INITIAL_CODE, equal to 0.
 */
package com.belnelix.app.ui.payment;

public final class LoginRequestCodes {
    public static final int INITIAL_CODE = 0;
}
