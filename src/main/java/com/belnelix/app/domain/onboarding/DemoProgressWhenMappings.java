package com.belnelix.app.domain.onboarding;

import com.belnelix.app.data.repository.TranscriptionSummaryStatus;

// Maps TranscriptionSummaryStatus ordinals to when-branch indices.
public abstract class DemoProgressWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Indexed by TranscriptionSummaryStatus ordinal. The value is the branch index, and any ordinal
        // left unset stays 0.
        int[] mapping = new int[TranscriptionSummaryStatus.values().length];
        try {
            mapping[1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[3] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[0] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[2] = 4;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
