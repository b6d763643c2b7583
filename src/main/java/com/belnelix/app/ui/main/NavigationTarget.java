/*
 * Three navigation targets: NONE, SETTINGS and PRICING. The enum has no behaviour of its own.
 */
package com.belnelix.app.ui.main;

public enum NavigationTarget {
    NONE,
    SETTINGS,
    PRICING
}
