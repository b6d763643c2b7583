/*
 * Holds a single integer constant, defaultIndex, with the value zero.
 */
package com.belnelix.app.ui.login;

public final class LoginButtonConstants {
    public static final int defaultIndex = 0;
}
