/*
 * Holds a single int constant, DEFAULT_CODE, set to zero.
 */
package com.belnelix.app.ui.transfer;

public final class TransferResultCodes {
    public static final int DEFAULT_CODE = 0;
}
