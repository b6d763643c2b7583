/*
 * Holds a single integer constant, defaultIndex, set to zero.
 */
package com.belnelix.app.ui.login;

public final class EmailLoginConstants {
    public static final int defaultIndex = 0;
}
