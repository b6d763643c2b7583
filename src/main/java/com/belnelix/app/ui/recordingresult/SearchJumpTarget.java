/*
 * Immutable value that pairs a search query with a result tab, with equality and hashing based on
 * both fields.
 */
package com.belnelix.app.ui.recordingresult;

public final class SearchJumpTarget {
  public SearchJumpTarget(final String query,
      final ResultTab targetTab) {
    super();
    this.query = query;
    this.targetTab = targetTab;
  }
  public final String query;
  public final ResultTab targetTab;
  @Override
  public final String toString() {
    return (((("SearchJumpTarget" + "(query=") + query) + ", targetTab=") + targetTab) + ")";
  }
  @Override
  public final int hashCode() {
    // Combines the fields with the usual multiplier 31. A null query makes hashCode and equals
    // throw NullPointerException.
    return ((query.hashCode() * 31) + targetTab.hashCode());
  }
  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof SearchJumpTarget) {
      SearchJumpTarget other = (SearchJumpTarget) o;
      // Tabs are compared by reference, while queries are compared by content.
      return query.equals(other.query) && targetTab == other.targetTab;
    }
    return false;
  }
}
