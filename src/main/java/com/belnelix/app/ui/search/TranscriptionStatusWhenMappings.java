/*
 * Maps each TranscriptionStatus ordinal to a case number for switches: QUEUED 1, PROCESSING 2,
 * PENDING 3, FAILED 4 and COMPLETED 5, built once when the class initializes.
 */
package com.belnelix.app.ui.search;

import com.belnelix.app.data.local.database.TranscriptionStatus;

// Ordinal lookup table for switches over TranscriptionStatus
public abstract class TranscriptionStatusWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // An ordinal not set below, or one whose constant is missing at run time and caught as
        // NoSuchFieldError, stays 0 and falls to a switch's default case.
        int[] statusMapping = new int[TranscriptionStatus.values().length];
        try {
            statusMapping[TranscriptionStatus.QUEUED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMapping[TranscriptionStatus.PROCESSING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMapping[TranscriptionStatus.PENDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMapping[TranscriptionStatus.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            statusMapping[TranscriptionStatus.COMPLETED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = statusMapping;
    }
}
