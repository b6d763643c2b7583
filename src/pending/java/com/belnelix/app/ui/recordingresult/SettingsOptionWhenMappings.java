/*
 * Static table that turns SettingsOption ordinals into 1-based branch numbers for a switch, filled
 * once in the static initializer.
 */
package com.belnelix.app.ui.recordingresult;

import com.belnelix.app.ui.settings.SettingsOption;

/**
 * Maps SettingsOption ordinals to when-branch indices.
 */
public abstract class SettingsOptionWhenMappings {
  public static final int[] $EnumSwitchMapping$0;

  static {
    // Only ordinals 0 and 1 are mapped, to 1 and 2. Any further ordinal reads 0.
    int[] mapping = new int[SettingsOption.values().length];
    try {
      mapping[0] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      mapping[1] = 2;
    } catch (NoSuchFieldError e) {}
    $EnumSwitchMapping$0 = mapping;
  }
}
