// Stand-in for ML Kit (com.google.mlkit), which is not in the package registry: only the members the
// app calls. Language constants are BCP-47 language codes, as in ML Kit.
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class TranslateLanguage {
    public static final String ARABIC = "ar";
    public static final String CHINESE = "zh";
    public static final String DUTCH = "nl";
    public static final String ENGLISH = "en";
    public static final String FRENCH = "fr";
    public static final String GERMAN = "de";
    public static final String HINDI = "hi";
    public static final String INDONESIAN = "id";
    public static final String ITALIAN = "it";
    public static final String JAPANESE = "ja";
    public static final String KOREAN = "ko";
    public static final String MALAY = "ms";
    public static final String POLISH = "pl";
    public static final String PORTUGUESE = "pt";
    public static final String RUSSIAN = "ru";
    public static final String SPANISH = "es";
    public static final String THAI = "th";
    public static final String TURKISH = "tr";
    public static final String VIETNAMESE = "vi";

    /**
     * ALL holds only these nineteen codes, while ML Kit's TranslateLanguage knows many more
     * (Afrikaans, "af", for one), so fromLanguageTag gives null here for languages ML Kit
     * supports.
     */
    private static final List<String> ALL = Arrays.asList(ARABIC, CHINESE, DUTCH, ENGLISH, FRENCH, GERMAN,
            HINDI, INDONESIAN, ITALIAN, JAPANESE, KOREAN, MALAY, POLISH, PORTUGUESE, RUSSIAN, SPANISH, THAI,
            TURKISH, VIETNAMESE);

    private TranslateLanguage() {
    }

    /** The language of a BCP-47 tag when it is one of the constants above, else null. */
    public static String fromLanguageTag(String languageTag) {
        String language = Locale.forLanguageTag(languageTag).getLanguage();
        return ALL.contains(language) ? language : null;
    }
}
