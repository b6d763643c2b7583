/*
 * Holds one integer constant, defaultIndex, whose value is zero.
 */
package com.belnelix.app.ui.login;

public final class LoginTextConstants {
    public static final int defaultIndex = 0;
}
