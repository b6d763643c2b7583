/*
 * Value holding a file id and a playback position in seconds, with equality and hashing based on
 * both fields.
 */
package com.belnelix.app.util;

public final class SummaryTimeAnchorTarget {
   public final String fileId;
   public final double seconds;

   public SummaryTimeAnchorTarget(String fileId, double seconds) {
      this.fileId = fileId;
      this.seconds = seconds;
   }

   @Override
   public final String toString() {
      return "SummaryTimeAnchorTarget(fileId=" + this.fileId + ", seconds=" + this.seconds + ")";
   }

   @Override
   public final int hashCode() {
      int hash = this.fileId.hashCode();
      return hash * 31 + Double.hashCode(this.seconds);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SummaryTimeAnchorTarget)) {
         return false;
      } else {
         SummaryTimeAnchorTarget that = (SummaryTimeAnchorTarget) other;
         if (!this.fileId.equals(that.fileId)) {
            return false;
         } else {
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
            // matches Double.hashCode, so equal targets always hash alike.
            return Double.compare(this.seconds, that.seconds) == 0;
         }
      }
   }
}
