/*
 * Holds one int constant, STABILITY, fixed at zero.
 */
package com.belnelix.app.ui.startup;

public final class StartupFlags {
    public static final int STABILITY = 0;
}
