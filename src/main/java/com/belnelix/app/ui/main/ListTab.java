/*
 * The two list tabs, ALL and FAVORITE, that tab clicks pass to switchTab.
 */
package com.belnelix.app.ui.main;

public enum ListTab {
    ALL,
    FAVORITE
}
