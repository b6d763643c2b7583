/*
 * The two snippet sections a search card can show and open.
 */
package com.belnelix.app.ui.search;

public enum SearchResultTab {
    TRANSCRIPT,
    SUMMARY
}
