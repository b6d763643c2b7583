/*
 * Holds a single integer constant named defaultIndex, equal to zero.
 */
package com.belnelix.app.ui.login;

public final class LoginFieldConstants {
    public static final int defaultIndex = 0;
}
