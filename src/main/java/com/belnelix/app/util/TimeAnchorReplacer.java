/*
 * Function applied to each regex match of a bracketed timestamp; it turns a valid "m:ss" or
 * "h:mm:ss" into a markdown link to this file's seek URL. Text that fails any check is returned
 * unchanged, so a replace-all pass leaves it as it was.
 */
package com.belnelix.app.util;

import java.util.List;

import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

public final class TimeAnchorReplacer implements kotlin.jvm.functions.Function1 {
   public final long fileId;
   public final boolean showHours;

   public TimeAnchorReplacer(long fileId, boolean showHours) {
      this.fileId = fileId;
      this.showHours = showHours;
   }

   @Override
   public final Object invoke(Object value) {
      MatchResult matchResult = (MatchResult) value;
      String timeText = matchResult.getGroupValues().get(1);
      // Capture group 1 holds the bare time text, and the number of colon-separated parts selects
      // the two-part or three-part reading.
      List parts = StringsKt.split(timeText, new char[]{':'}, false, 0);
      Integer totalSeconds = null;
      switch (parts.size()) {
         case 2: {
            Integer minutes = StringsKt.toIntOrNull((String) parts.get(0));
            if (minutes != null) {
               Integer seconds = StringsKt.toIntOrNull((String) parts.get(1));
               // In the two-part form minutes have no upper bound, so "75:30" gives 75*60+30 =
               // 4530 seconds, while "12:75" is rejected.
               if (seconds != null && seconds >= 0 && seconds < 60) {
                  totalSeconds = minutes * 60 + seconds;
               }
            }
            break;
         }
         case 3: {
            Integer hours = StringsKt.toIntOrNull((String) parts.get(0));
            if (hours != null) {
               Integer minutes = StringsKt.toIntOrNull((String) parts.get(1));
               if (minutes != null) {
                  Integer seconds = StringsKt.toIntOrNull((String) parts.get(2));
                  // Example: "1:02:03" gives 2*60 + 1*3600 + 3 = 3723 seconds; minutes or seconds
                  // of 60 or more reject the match.
                  if (seconds != null && minutes >= 0 && minutes < 60 && seconds >= 0 && seconds < 60) {
                     totalSeconds = minutes * 60 + hours * 3600 + seconds;
                  }
               }
            }
            break;
         }
         default:
            break;
      }

      if (totalSeconds != null) {
         String fileIdStr = String.valueOf(this.fileId);
         double seconds = totalSeconds;
         return "[" + TimeAnchorUtils.formatTimestamp(seconds, this.showHours) + "](" + TimeAnchorUtils.buildSeekUrl(fileIdStr, seconds) + ")";
      } else {
         return matchResult.getValue();
      }
   }
}
