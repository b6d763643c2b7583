/*
 * Holds the same ordinal-to-case table as IdentityActionSwitchMap: CHANGE_EMAIL 1, BIND_EMAIL 2,
 * BIND_GOOGLE 3, UNBIND_GOOGLE 4, UNBIND_APPLE 5.
 */
package com.belnelix.app.ui.identity;

public abstract class IdentityActionSwitchMapCopy {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Every slot starts at 0, so an unassigned constant maps to 0; UNBIND_APPLE, ordinal 3,
        // receives 5.
        int[] iArr = new int[IdentityAction.values().length];
        // A missing constant raises NoSuchFieldError, which is caught so the remaining slots still
        // fill.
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
