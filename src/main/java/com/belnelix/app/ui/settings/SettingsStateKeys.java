/*
 * Holds a single constant, zero, naming the settings state none.
 */
package com.belnelix.app.ui.settings;

public final class SettingsStateKeys {
    public static final int SETTINGS_STATE_NONE = 0;
}
