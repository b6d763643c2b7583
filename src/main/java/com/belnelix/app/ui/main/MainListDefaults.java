/*
 * Holds a single constant, defaultValue, fixed at 0.
 */
package com.belnelix.app.ui.main;

public final class MainListDefaults {
   public static final int defaultValue = 0;
}
