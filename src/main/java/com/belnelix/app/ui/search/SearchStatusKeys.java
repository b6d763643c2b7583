/*
 * Holds one int constant, zero, for the search status called none.
 */
package com.belnelix.app.ui.search;

public final class SearchStatusKeys {
    public static final int SEARCH_STATUS_NONE = 0;
}
