/*
 * An immutable pairing of a Language with its DownloadState, with value-based equals, hashCode and
 * toString.
 */
package com.belnelix.app.translation;

import com.belnelix.app.data.model.Language;

public final class TranslationLanguageItem {
   public final Language language;
   public final DownloadState downloadStatus;

   public TranslationLanguageItem(Language language, DownloadState downloadState) {
      // getClass throws NullPointerException, so neither field can ever be null.
      language.getClass();
      downloadState.getClass();
      this.language = language;
      this.downloadStatus = downloadState;
   }

   @Override
   public final boolean equals(Object otherP) {
      if (this == otherP) {
         return true;
      }
      // Equal only to another TranslationLanguageItem whose language and download state are both
      // equal.
      return otherP == null || !(otherP instanceof TranslationLanguageItem) ? false : this.language.equals(((TranslationLanguageItem) otherP).language) && this.downloadStatus.equals(((TranslationLanguageItem) otherP).downloadStatus);
   }

   @Override
   public final int hashCode() {
      // Example: hash codes 7 and 3 give 7 * 31 + 3 = 220.
      return this.language.hashCode() * 31 + this.downloadStatus.hashCode();
   }

   @Override
   public final String toString() {
      return "TranslationLanguageItem(language=" + this.language + ", downloadStatus=" + this.downloadStatus + ")";
   }
}
