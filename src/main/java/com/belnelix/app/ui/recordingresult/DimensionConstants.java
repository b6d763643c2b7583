/*
 * Holds a single zero constant, INITIAL_OFFSET, for this package.
 */
package com.belnelix.app.ui.recordingresult;

public final class DimensionConstants {
    public static final int INITIAL_OFFSET = 0;
}
