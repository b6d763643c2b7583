/*
 * Holds one integer constant, DEFAULT_VALUE, equal to zero.
 */
package com.belnelix.app.ui.transcription;

public final class TranscriptionDefaults {
  public static final int DEFAULT_VALUE = 0;
}
