/*
 * Holds a single zero constant, INITIAL_VALUE, for this package.
 */
package com.belnelix.app.ui.recordingresult;

public final class LayoutConstants {
    public static final int INITIAL_VALUE = 0;
}
