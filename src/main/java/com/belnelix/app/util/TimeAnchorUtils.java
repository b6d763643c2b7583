/*
 * Helpers that build seek links and display labels for audio timestamps, plus patterns that find
 * bare timestamps and existing seek links in markdown.
 */
package com.belnelix.app.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

public abstract class TimeAnchorUtils {
   // Bare [mm:ss] or [hh:mm:ss] timestamps that are not already followed by a link target
   public static final kotlin.text.Regex timestampLinkPattern = new kotlin.text.Regex("\\[((?:\\d+:\\d{2})|(?:\\d{1,2}:\\d{2}:\\d{2}))](?!\\()");
   public static final kotlin.text.Regex seekLinkPattern = new kotlin.text.Regex("\\[[^\\]]+]\\(geode://audio/seek\\?[^)\\s]+\\)");

   /**
    * Negative times are clamped to 0. Whole seconds print without a decimal part, so 90.0 gives
    * "t=90", and fractional ones print in plain form without trailing zeros, so 12.50 gives
    * "t=12.5".
    */
   public static final String buildSeekUrl(String fileId, double seconds) {
      double clamped;
      if (seconds < 0.0) {
         clamped = 0.0;
      } else {
         clamped = seconds;
      }

      String secondsText;
      if (clamped % 1.0 == 0.0) {
         secondsText = String.valueOf((long) clamped);
      } else {
         BigDecimal decimal = BigDecimal.valueOf(clamped);
         if (decimal.signum() == 0) {
            decimal = new BigDecimal(BigInteger.ZERO, 0);
         } else {
            decimal = decimal.stripTrailingZeros();
         }

         secondsText = decimal.toPlainString();
      }

      return "geode://audio/seek?fileId=" + fileId + "&t=" + secondsText;
   }

   /**
    * The fraction is truncated and negative values become 0. Without hours, minutes are not
    * wrapped, so 3725 gives "62:05"; with hours it gives "01:02:05".
    */
   public static final String formatTimestamp(double seconds, boolean showHours) {
      long total = (long) seconds;
      if (total < 0L) {
         total = 0L;
      }

      long hours = total / 3600L;
      long minutes = total % 3600L / 60L;
      long remainingSeconds = total % 60L;
      if (showHours) {
         return String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{hours, minutes, remainingSeconds}, 3));
      }
      return String.format("%02d:%02d", Arrays.copyOf(new Object[]{total / 60L, remainingSeconds}, 2));
   }
}
