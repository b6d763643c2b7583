/*
 * The table is built once at class load and sized by EntitlementStatus.values(). AVAILABLE,
 * NO_ENTITLEMENT and QUOTA_EXHAUSTED map to 1, 2 and 3, and any index left unset would read 0.
 */
package com.belnelix.app.ui.dialog;

// Maps EntitlementStatus ordinals to switch branch numbers.
public abstract class EntitlementStatusWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[EntitlementStatus.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
