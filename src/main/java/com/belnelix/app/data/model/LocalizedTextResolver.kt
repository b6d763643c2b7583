/*
 * Picks the best text from a locale-keyed map for a requested locale, comparing tags
 * case-insensitively with underscores treated as hyphens.
 */
package com.belnelix.app.data.model

import java.util.Locale

private const val DEFAULT_FALLBACK_LOCALE = "en"

private fun normalizeLocaleTag(localeTag: String): String =
    localeTag
        .replace('_', '-')
        .trim()
        .lowercase()

fun Map<String, String>.resolveLocalizedText(localeTag: String): String? {
    if (isEmpty()) {
        return null
    }

    // Keys that normalize to the same tag collapse, and the later entry's value wins.
    val entriesByTag = entries.associate { (tag, value) ->
        normalizeLocaleTag(tag) to value
    }
    val normalizedLocaleTag = normalizeLocaleTag(localeTag)
    val languageTag = normalizedLocaleTag.substringBefore('-')

    // Tries the exact tag, then the first key sharing the language part (so "zh-hk" can match
    // "zh-tw"), then "en", then any non-blank value, and returns null if none fit.
    return entriesByTag[normalizedLocaleTag]
        ?: entriesByTag.entries.firstOrNull { (tag) -> tag.substringBefore('-') == languageTag }?.value
        ?: entriesByTag[DEFAULT_FALLBACK_LOCALE]
        ?: entriesByTag.values.firstNotNullOfOrNull { value -> value.takeIf(String::isNotBlank) }
}

fun Locale.toAppLocaleTag(): String =
    toLanguageTag().ifBlank { language.ifBlank { DEFAULT_FALLBACK_LOCALE } }
