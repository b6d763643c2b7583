/*
 * Translates an IdentityAction ordinal into a fixed case number from 1 to 5, independent of
 * declaration order.
 */
package com.belnelix.app.ui.identity;

public abstract class IdentityActionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by values(), so a constant left unassigned below keeps 0; e.g. BIND_EMAIL has
        // ordinal 4 and gets 2.
        int[] iArr = new int[IdentityAction.values().length];
        // Each NoSuchFieldError catch lets the table finish if that constant is absent at run
        // time.
        try {
            iArr[IdentityAction.CHANGE_EMAIL.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[IdentityAction.BIND_EMAIL.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[IdentityAction.BIND_GOOGLE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[IdentityAction.UNBIND_GOOGLE.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[IdentityAction.UNBIND_APPLE.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
