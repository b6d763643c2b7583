/*
 * Stores each summary template as a Room row in summary_templates, indexed by sortOrder. Names,
 * industries and built-in output templates are kept as maps keyed by locale tag. Output text is
 * chosen in this order: the custom template, then the locale match, then the first non-blank
 * built-in template, then an empty string.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.belnelix.app.data.model.resolveLocalizedText

@Entity(
    tableName = "summary_templates",
    indices = [Index("sortOrder")],
)
/**
 * id 0 lets Room assign the key on insert, and createdAt and modifiedAt both take the construction
 * time.
 */
data class SummaryTemplateEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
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
    fun getDisplayTitle(localeTag: String): String {
        return displayNameLocalized.resolveLocalizedText(localeTag).orEmpty()
    }

    fun getOutputTemplate(interfaceLocaleTag: String): String {
        // Any non-null custom template is returned as-is, even if it is blank, so the built-in
        // templates are skipped.
        customOutputTemplate?.let { return it }

        // Fall back to the first non-blank built-in template when no locale matches
        return builtInOutputTemplates.resolveLocalizedText(interfaceLocaleTag)
            ?: builtInOutputTemplates.values.firstOrNull { it.isNotBlank() }
            ?: ""
    }

    /**
     * The description uses the same text as the output template, so it follows the same fallback
     * order.
     */
    fun getDisplayPromptDesc(localeTag: String): String = getOutputTemplate(localeTag)
}
