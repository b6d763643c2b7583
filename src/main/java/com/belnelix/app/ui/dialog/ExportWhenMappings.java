/*
 * Fills three lookup tables once, at class load. Each table is sized by its enum's values(),
 * indexed by ordinal, and holds branch numbers starting at 1. ExportFormat's TEXT, SUMMARY and
 * AUDIO map to 1, 2 and 3. SegmentOrderMode's first two constants map to 1 and 2, and
 * SummaryStyle's first three map to 1, 2 and 3.
 */
package com.belnelix.app.ui.dialog;

// Maps ExportFormat, SegmentOrderMode and SummaryStyle ordinals to switch branch numbers.
public abstract class ExportWhenMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        int[] is = new int[ExportFormat.values().length];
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
        // Only ordinals 0 and 1 of SegmentOrderMode are assigned, so any later constant keeps the
        // default 0.
        int[] is1 = new int[SegmentOrderMode.values().length];
        try {
            is1[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is1[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$1 = is1;
        int[] is2 = new int[SummaryStyle.values().length];
        try {
            is2[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is2[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is2[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$2 = is2;
    }
}
