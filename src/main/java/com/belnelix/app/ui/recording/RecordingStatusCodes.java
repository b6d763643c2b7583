/*
 * Holds a single int constant, DEFAULT_CODE, equal to zero.
 */
package com.belnelix.app.ui.recording;

public final class RecordingStatusCodes {
  public static final int DEFAULT_CODE = 0x00000000;
}
