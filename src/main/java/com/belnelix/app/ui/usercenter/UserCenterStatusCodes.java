package com.belnelix.app.ui.usercenter;

/**
 * Declares only the zero default. No other status codes are defined here.
 */
public final class UserCenterStatusCodes {
    public static final int DEFAULT_CODE = 0;
}
