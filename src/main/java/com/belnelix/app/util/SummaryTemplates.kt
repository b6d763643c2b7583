/*
 * Picks the output template text for a summary template entity, and can flatten a custom entity
 * into one resolved text. customOutputTemplate holds either plain text or a JSON map of locale to
 * text, told apart by whether decodeTextMap yields a non-empty map. withFallbackOutput calls
 * resolveOutputTemplate and stores its result as plain custom text.
 */
package com.belnelix.app.util

import com.belnelix.app.data.local.database.SummaryTemplateEntity
import com.belnelix.app.data.local.database.SummaryTemplateType
import com.belnelix.app.data.model.resolveLocalizedText
import com.google.gson.Gson

object SummaryTemplates {
    /**
     * Gson needs this TypeToken to keep the Map<String, String> generic type at runtime.
     */
    private val mapType = object : com.google.gson.reflect.TypeToken<Map<String, String>>() {}.type
    private val gson = Gson()

    /** Parses a JSON text map; malformed or null results yield an empty map. */
    private fun decodeTextMap(raw: String): Map<String, String> =
        try {
            gson.fromJson<Map<String, String>>(raw, mapType) ?: emptyMap()
        } catch (e: Exception) {
            emptyMap()
        }

    /**
     * Order: plain custom template, localized built-in, localized custom map,
     * then the first non-blank built-in.
     */
    fun resolveOutputTemplate(template: SummaryTemplateEntity, localeTag: String): String? {
        template.customOutputTemplate?.let { customRaw ->
            val isCustomMap = if (customRaw.isBlank()) false else decodeTextMap(customRaw).isNotEmpty()
            // Plain text wins outright. A JSON map falls through so that built-ins are tried
            // first.
            if (!isCustomMap && customRaw.isNotBlank()) return customRaw
        }
        template.builtInOutputTemplates.resolveLocalizedText(localeTag)
            .takeIf { !it.isNullOrBlank() }
            ?.let { return it }
        template.customOutputTemplate?.let { raw ->
            val map = decodeTextMap(raw)
            map.resolveLocalizedText(localeTag)
                .takeIf { !it.isNullOrBlank() }
                ?.let { return it }
        }
        // This last resort ignores the locale, so the map's iteration order decides which text is
        // used.
        return template.builtInOutputTemplates.values.firstOrNull { it.isNotBlank() }
    }

    fun withFallbackOutput(
        template: SummaryTemplateEntity,
        localeTag: String,
        now: Long,
    ): SummaryTemplateEntity? {
        // Only CUSTOM entities are rewritten; null tells the caller to keep the entity as it is.
        if (template.type != SummaryTemplateType.CUSTOM) return null
        val storesBuiltIns = template.builtInOutputTemplates.isNotEmpty()
        val hasCustomOutputMap = template.customOutputTemplate?.let { raw ->
            if (raw.isBlank()) false
            else decodeTextMap(raw).isNotEmpty()
        } ?: false
        if (!storesBuiltIns && !hasCustomOutputMap) return null
        val resolved = resolveOutputTemplate(template, localeTag) ?: return null
        // key and built-ins are cleared, so the resolved text becomes the only output the copy
        // stores.
        return template.copy(
            key = null,
            builtInOutputTemplates = emptyMap(),
            customOutputTemplate = resolved,
            modifiedAt = now,
        )
    }
}
