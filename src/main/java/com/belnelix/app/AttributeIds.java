/*
 * Holds fixed arrays of attribute resource ids, each filled once in a static initializer when the
 * class first loads.
 */
package com.belnelix.app;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly.
 */
public abstract class AttributeIds {
    /**
     * Eleven framework text and input attributes, referenced through android.R.attr rather than
     * literal ids.
     */
    public static final int[] platformAttrs;

    static {
        platformAttrs = new int[]{android.R.attr.enabled, android.R.attr.textSize, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.gravity, android.R.attr.text, android.R.attr.hint, android.R.attr.maxLines, android.R.attr.minLines, android.R.attr.inputType, android.R.attr.imeOptions};
    }

    public static final int[] layoutAttrs;

    static {
        layoutAttrs = new int[]{2130969002, 2130969148};
    }

    public static final int[] themeAttrsC;

    static {
        themeAttrsC = new int[]{2130969569, 2130969570, 2130969571, 2130969572, 2130969574, 2130969575, 2130969576};
    }

    public static final int[] themeAttrsD;

    static {
        themeAttrsD = new int[]{2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837};
    }

    public static final int[] themeAttrsE;

    static {
        themeAttrsE = new int[]{2130969862, 2130969863, 2130969864, 2130969865};
    }
}
