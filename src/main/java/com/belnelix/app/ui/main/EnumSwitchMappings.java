/*
 * Builds two lookup tables, indexed by enum ordinal, that turn AudioSource and TranscriptionStatus
 * constants into 1-based case numbers for integer switches. Ordinals that are not listed stay 0.
 */
package com.belnelix.app.ui.main;

import com.belnelix.app.data.local.database.AudioSource;
import com.belnelix.app.data.local.database.TranscriptionStatus;

public abstract class EnumSwitchMappings {
   public static final int[] $EnumSwitchMapping$0;
   public static final int[] $EnumSwitchMapping$1;

   static {
      // Each assignment sits in its own try, so a constant missing at runtime leaves its slot at 0
      // instead of failing the whole class initialisation.
      int[] sourceMapping = new int[AudioSource.values().length];
      try {
         sourceMapping[AudioSource.RECORDING.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         sourceMapping[AudioSource.UPLOAD.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$0 = sourceMapping;
      // The order of the status entries sets the case numbers: COMPLETED maps to 1 and FAILED maps
      // to 5, whatever their ordinals are.
      int[] statusMapping = new int[TranscriptionStatus.values().length];
      try {
         statusMapping[TranscriptionStatus.COMPLETED.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         statusMapping[TranscriptionStatus.QUEUED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         statusMapping[TranscriptionStatus.PROCESSING.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         statusMapping[TranscriptionStatus.PENDING.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         statusMapping[TranscriptionStatus.FAILED.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$1 = statusMapping;
   }
}
