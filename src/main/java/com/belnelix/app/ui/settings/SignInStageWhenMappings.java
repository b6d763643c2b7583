package com.belnelix.app.ui.settings;

/** Maps {@link SignInStage} ordinals to the switch labels used by {@link UserCardCollector}. */
public abstract class SignInStageWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Slot 0 (FETCHING_GOOGLE_TOKEN) maps to label 1 and slot 1 (VERIFYING_WITH_SERVER) to
        // label 2. Reordering the enum constants changes which text is shown.
        int[] iArr = new int[SignInStage.values().length];
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = iArr;
    }
}
