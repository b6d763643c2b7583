/*
 * Holds a single constant, defaultValue, fixed at 0.
 */
package com.belnelix.app.ui.main;

public final class MainFragmentDefaults {
   public static final int defaultValue = 0;
}
