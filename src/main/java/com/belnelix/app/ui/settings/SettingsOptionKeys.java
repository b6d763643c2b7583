/*
 * Holds a single constant, zero, naming the settings option none.
 */
package com.belnelix.app.ui.settings;

public final class SettingsOptionKeys {
    public static final int SETTINGS_OPTION_NONE = 0;
}
