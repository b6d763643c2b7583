/*
 * Immutable value that pairs a markdown string with a list of replacement pairs and compares by
 * value. Two instances are equal when both the text and the list are equal, and hashCode combines
 * the same two fields, so the two methods stay consistent.
 */
package com.belnelix.app.util;

import java.util.List;

public final class ProtectedTimeAnchorMarkdown {
   public final String markdown;
   /**
    * The field is a raw List, but the constructor accepts only List<kotlin.Pair>, and it stores
    * that list itself.
    */
   public final List replacements;

   public ProtectedTimeAnchorMarkdown(String markdown, List<kotlin.Pair> replacements) {
      this.markdown = markdown;
      this.replacements = replacements;
   }

   @Override
   public final String toString() {
      return "ProtectedTimeAnchorMarkdown(markdown=" + this.markdown + ", replacements=" + this.replacements + ")";
   }

   @Override
   public final int hashCode() {
      // Both fields are dereferenced here and in equals, so a null markdown or list throws
      // NullPointerException.
      int hash = this.markdown.hashCode();
      return hash * 31 + this.replacements.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ProtectedTimeAnchorMarkdown)) {
         return false;
      } else {
         ProtectedTimeAnchorMarkdown that = (ProtectedTimeAnchorMarkdown) other;
         if (!this.markdown.equals(that.markdown)) {
            return false;
         } else {
            return this.replacements.equals(that.replacements);
         }
      }
   }
}
