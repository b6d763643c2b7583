/*
 * Holds one int constant, STABILITY, fixed at zero.
 */
package com.belnelix.app.ui.summary.template;

public final class TemplateConstants {
    public static final int STABILITY = 0;
}
