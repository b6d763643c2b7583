/*
 * Holds one int constant, INITIAL_VALUE, equal to 0.
 */
package com.belnelix.app.ui.recordingresult;

public final class ResultConstants {
    public static final int INITIAL_VALUE = 0;
}
