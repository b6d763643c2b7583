package com.belnelix.app.ui.payment;

import com.belnelix.app.ui.settings.SignInStage;

// Ordinal lookup tables for switches over SignInStage and PurchaseType.
public abstract class SettingsPlanSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // Ordinal to case number: SignInStage 0 and 1 map to 1 and 2, and PurchaseType 0 to 3 map
        // to 1 to 4. Any slot left at 0 sends its constant to the default branch.
        int[] modeMapping = new int[SignInStage.values().length];
        try {
            modeMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = modeMapping;
        int[] purchaseMapping = new int[PurchaseType.values().length];
        try {
            purchaseMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            purchaseMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            purchaseMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            purchaseMapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = purchaseMapping;
    }
}
