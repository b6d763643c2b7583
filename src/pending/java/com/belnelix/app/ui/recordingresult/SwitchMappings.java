/*
 * Builds four tables that map enum ordinals to case numbers starting at 1, for RepositoryStatus,
 * ResultTab, TranscriptionStatus and SummaryStatus. Slots that are not assigned stay 0 and match
 * none of the numbered cases.
 */
package com.belnelix.app.ui.recordingresult;

import com.belnelix.app.data.local.database.SummaryStatus;
import com.belnelix.app.data.local.database.TranscriptionStatus;
import com.belnelix.app.data.repository.RepositoryStatus;

public abstract class SwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        // RepositoryStatus slots are set by position rather than by constant: ordinal 0 gets 1, 1
        // gets 2, 3 gets 3, 2 gets 4 and 4 gets 5, so this table depends on the enum's declaration
        // order.
        int[] iArr = new int[RepositoryStatus.values().length];
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[3] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[2] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[4] = 5;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = iArr;
        // ResultTab maps TRANSCRIPTION, at ordinal 0, to 1 and SUMMARY, at ordinal 1, to 2, again
        // by position.
        int[] tabArr = new int[ResultTab.values().length];
        try {
            tabArr[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            tabArr[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$1 = tabArr;
        // Only QUEUED, PROCESSING and COMPLETED get cases, 1 to 3 in that order; every other
        // transcription status stays 0.
        int[] transcriptionArr = new int[TranscriptionStatus.values().length];
        try {
            transcriptionArr[TranscriptionStatus.QUEUED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            transcriptionArr[TranscriptionStatus.PROCESSING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            transcriptionArr[TranscriptionStatus.COMPLETED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$2 = transcriptionArr;
        // Only the PROCESSING and COMPLETED summary statuses get cases, 1 and 2; every other
        // summary status stays 0.
        int[] summaryArr = new int[SummaryStatus.values().length];
        try {
            summaryArr[SummaryStatus.PROCESSING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            summaryArr[SummaryStatus.COMPLETED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$3 = summaryArr;
    }
}
