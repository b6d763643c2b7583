/*
 * Maps each TranscriptionMethod ordinal to a case number for switches: LOCAL gives 1, CLOUD gives
 * 2, any other constant 0; the NoSuchFieldError catches keep the class loading when a constant is
 * missing at runtime.
 */
package com.belnelix.app.service.transcription;

import com.belnelix.app.data.local.database.TranscriptionMethod;

public abstract class TranscriptionMethodWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[TranscriptionMethod.values().length];
        try {
            mapping[TranscriptionMethod.LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TranscriptionMethod.CLOUD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
