/*
 * Maps Character.UnicodeScript ordinals to switch case numbers: HAN 1, HIRAGANA 2, KATAKANA 3 and
 * HANGUL 4.
 */
package com.belnelix.app.ui.search;

// Ordinal lookup table for switches over Character.UnicodeScript
public abstract class UnicodeScriptWhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Every other script keeps 0, which a switch over this table sends to its default case, so
        // only these four scripts get their own branches.
        int[] scriptMapping = new int[Character.UnicodeScript.values().length];
        try {
            scriptMapping[Character.UnicodeScript.HAN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            scriptMapping[Character.UnicodeScript.HIRAGANA.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            scriptMapping[Character.UnicodeScript.KATAKANA.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            scriptMapping[Character.UnicodeScript.HANGUL.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = scriptMapping;
    }
}
