/*
 * Maps eight Unicode scripts to case numbers in a table indexed by script ordinal: Han 1, Hiragana
 * 2, Katakana 3, Hangul 4, Cyrillic 5, Arabic 6, Devanagari 7, Latin 8.
 */
package com.belnelix.app.ui.recordingresult;

public abstract class ScriptSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized by the runtime's script count; every unlisted script keeps 0 and matches none of
        // the numbered cases.
        int[] iArr = new int[Character.UnicodeScript.values().length];
        // Each lookup has its own try, so a constant the runtime lacks throws NoSuchFieldError and
        // leaves only its own slot at 0.
        try {
            iArr[Character.UnicodeScript.HAN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[Character.UnicodeScript.HIRAGANA.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[Character.UnicodeScript.KATAKANA.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[Character.UnicodeScript.HANGUL.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[Character.UnicodeScript.CYRILLIC.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[Character.UnicodeScript.ARABIC.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[Character.UnicodeScript.DEVANAGARI.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[Character.UnicodeScript.LATIN.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = iArr;
    }
}
