/*
 * Holds a summary template's localized names, industry labels, prompts, output templates and icon
 * colors, and converts it to and from the database entity field by field. The display helpers pick
 * text for a locale tag through resolveLocalizedText, whose matching rules are defined elsewhere.
 */
package com.belnelix.app.data.model

import com.belnelix.app.data.local.database.SummaryTemplateEntity
import com.belnelix.app.data.local.database.SummaryTemplateType

/**
 * UI model for summary templates.
 *
 * Provides multi-language display helpers.
 */
data class SummaryTemplate(
    val id: Long = 0,
    val key: String? = null,
    val displayNameLocalized: Map<String, String>,
    val industryLocalized: Map<String, String>,
    val systemPrompt: String,
    val userPrompt: String,
    val builtInOutputTemplates: Map<String, String>,
    val customOutputTemplate: String? = null,
    val icon: String,
    val sortOrder: Int = 0,
    val type: SummaryTemplateType = SummaryTemplateType.DEFAULT,
    val userChanged: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val modifiedAt: Long = System.currentTimeMillis(),
    val iconColor: String = "#257DFB",
    val iconBackgroundColor: String = "#26257DFB",
) {
    companion object {
        /**
         * Every entity field is passed explicitly, so defaults such as createdAt being the current
         * time never apply when loading.
         */
        fun fromEntity(entity: SummaryTemplateEntity) = SummaryTemplate(
            id = entity.id,
            key = entity.key,
            displayNameLocalized = entity.displayNameLocalized,
            industryLocalized = entity.industryLocalized,
            systemPrompt = entity.systemPrompt,
            userPrompt = entity.userPrompt,
            builtInOutputTemplates = entity.builtInOutputTemplates,
            customOutputTemplate = entity.customOutputTemplate,
            icon = entity.icon,
            sortOrder = entity.sortOrder,
            type = entity.type,
            userChanged = entity.userChanged,
            createdAt = entity.createdAt,
            modifiedAt = entity.modifiedAt,
            iconColor = entity.iconColor,
            iconBackgroundColor = entity.iconBackgroundColor,
        )
    }

    /**
     * Mirrors fromEntity field for field; a field mapped in only one of the two is lost on a save
     * or load round trip.
     */
    fun toEntity() = SummaryTemplateEntity(
        id = id,
        key = key,
        displayNameLocalized = displayNameLocalized,
        industryLocalized = industryLocalized,
        systemPrompt = systemPrompt,
        userPrompt = userPrompt,
        builtInOutputTemplates = builtInOutputTemplates,
        customOutputTemplate = customOutputTemplate,
        icon = icon,
        sortOrder = sortOrder,
        type = type,
        userChanged = userChanged,
        createdAt = createdAt,
        modifiedAt = modifiedAt,
        iconColor = iconColor,
        iconBackgroundColor = iconBackgroundColor,
    )

    /**
     * Returns the effective output template for the given locale.
     * The custom template wins when set; otherwise the built-in template is
     * resolved for the locale, falling back to the first non-blank built-in
     * template, or an empty string.
     */
    fun getOutputTemplate(interfaceLocaleTag: String): String {
        // Only null is checked, so a custom template set to an empty string still wins and returns
        // an empty string.
        if (customOutputTemplate != null) return customOutputTemplate
        // When the locale lookup yields null, the first non-blank value in map order is used; an
        // empty map or all-blank values give an empty string.
        return builtInOutputTemplates.resolveLocalizedText(interfaceLocaleTag)
            ?: builtInOutputTemplates.values.firstOrNull { it.isNotBlank() }
                .orEmpty()
    }

    /**
     * Unlike getOutputTemplate, there is no fallback to another language, so a failed lookup
     * yields an empty title.
     */
    fun getDisplayTitle(localeTag: String): String =
        displayNameLocalized.resolveLocalizedText(localeTag).orEmpty()

    /**
     * The description shown is the effective output template, so it reflects a custom template
     * when one is set.
     */
    fun getDisplayPromptDesc(localeTag: String): String = getOutputTemplate(localeTag)
}
