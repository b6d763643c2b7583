/*
 * Holds one int constant, zero, for the search state called none.
 */
package com.belnelix.app.ui.search;

public final class SearchStateKeys {
    public static final int SEARCH_STATE_NONE = 0;
}
