/*
 * Holds a single int constant, DEFAULT_CODE, set to zero.
 */
package com.belnelix.app.ui.usercenter;

public final class UserCenterRequestCodes {
    public static final int DEFAULT_CODE = 0;
}
