/*
 * Maps PanelMode ordinals to switch case numbers: ordinal 0 gives 1, ordinal 1 gives 2, and any
 * further ordinals stay 0.
 */
package com.belnelix.app.ui.main;

public abstract class ViewSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] panelModes = new int[PanelMode.values().length];
        try {
            panelModes[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            panelModes[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = panelModes;
    }
}
