/*
 * Holds three static tables, built once when the class initializes, that turn an enum constant's
 * ordinal into a 1-based case number for switch statements: one each for AudioSource,
 * TranscriptionStatus and SearchResultTab. SearchResultAdapter reads the SearchResultTab table to
 * pick a snippet label.
 */
package com.belnelix.app.ui.search;

import com.belnelix.app.data.local.database.AudioSource;
import com.belnelix.app.data.local.database.TranscriptionStatus;

// Ordinal lookup tables for switches over enums
public abstract class SearchResultAdapterWhenMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        // Arrays are sized from values() at run time, so a constant with no entry here gets 0,
        // which a switch treats as its default case.
        int[] sourceMapping = new int[AudioSource.values().length];
        try {
            // A constant missing at run time raises NoSuchFieldError; it is caught, so that entry
            // stays 0 and the rest of the table still fills.
            sourceMapping[AudioSource.RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sourceMapping[AudioSource.UPLOAD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = sourceMapping;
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
        $EnumSwitchMapping$1 = statusMapping;
        int[] tabMapping = new int[SearchResultTab.values().length];
        try {
            tabMapping[SearchResultTab.TRANSCRIPT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tabMapping[SearchResultTab.SUMMARY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$2 = tabMapping;
    }
}
