/*
 * Builds two lookup tables when the class loads, one for TranscriptionStatus and one for
 * SummaryStatus, that turn a status ordinal into a small branch number so switches can index an
 * array instead of comparing constants.
 */
package com.belnelix.app.ui.transcription;

import com.belnelix.app.data.local.database.SummaryStatus;
import com.belnelix.app.data.local.database.TranscriptionStatus;

// Switch maps from status enum ordinals to branch indexes
public abstract class TranscriptionStatusMappings {
  public static final int[] $EnumSwitchMapping$0;
  public static final int[] $EnumSwitchMapping$1;

  static {
    // The array is sized to all constants, so any status not set below stays 0; for example, a
    // failed or other unlisted transcription status maps to 0, and QUEUED maps to 1.
    int[] transcriptionMap = new int[TranscriptionStatus.values().length];
    try {
      // Catching NoSuchFieldError lets the table still build if this constant no longer exists in
      // the enum at runtime.
      transcriptionMap[TranscriptionStatus.QUEUED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      transcriptionMap[TranscriptionStatus.PROCESSING.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      transcriptionMap[TranscriptionStatus.COMPLETED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $EnumSwitchMapping$0 = transcriptionMap;
    int[] summaryMap = new int[SummaryStatus.values().length];
    try {
      summaryMap[SummaryStatus.PROCESSING.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      summaryMap[SummaryStatus.COMPLETED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $EnumSwitchMapping$1 = summaryMap;
  }
}
