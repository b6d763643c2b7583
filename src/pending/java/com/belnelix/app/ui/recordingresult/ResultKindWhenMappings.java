/*
 * Static table that turns ResultKind ordinals into 1-based branch numbers for a switch, filled
 * once in the static initializer.
 */
package com.belnelix.app.ui.recordingresult;

import types.ResultKind;

/**
 * Maps ResultKind ordinals to when-branch indices.
 */
public abstract class ResultKindWhenMappings {
  public static final int[] $EnumSwitchMapping$0;

  static {
    // Sized from the enum's current constants, so each ordinal has a slot. Any ordinal left
    // unassigned reads 0.
    int[] mapping = new int[ResultKind.values().length];
    try {
      // Resulting map: ordinal 0 to 1, 1 to 2, 3 to 3, 4 to 4, 2 to 5 and 5 to 6. Branch order
      // differs from ordinal order for ordinals 2 to 4.
      mapping[0] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      mapping[1] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      mapping[3] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      mapping[4] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      mapping[2] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      mapping[5] = 6;
    } catch (NoSuchFieldError e) {}
    $EnumSwitchMapping$0 = mapping;
  }
}
