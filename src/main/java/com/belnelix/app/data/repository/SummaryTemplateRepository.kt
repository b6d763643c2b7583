/*
 * Loads, creates and edits summary templates through SummaryTemplateDao, converting between stored
 * entities and SummaryTemplate models with fromEntity and toEntity. A new custom template is
 * placed after the highest sort order. Edits to a template change one locale's display name, mark
 * it as user-changed and then delete that template's cached data. Reordering writes each
 * template's new position separately.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.SummaryTemplateDao
import com.belnelix.app.data.local.database.SummaryTemplateType
import com.belnelix.app.data.model.SummaryTemplate
import com.belnelix.app.data.model.SummaryTemplateDefaults
import javax.inject.Inject

class SummaryTemplateRepository @Inject constructor(
    val templateDao: SummaryTemplateDao
) {
    suspend fun getAllTemplates(): List<SummaryTemplate> {
        return templateDao.getAllTemplatesOnce().map { SummaryTemplate.fromEntity(it) }
    }

    suspend fun getTemplateById(templateId: Long): SummaryTemplate? {
        // If the DAO finds no row, the null skips the mapping and is returned as is.
        return templateDao.getTemplateById(templateId)?.let { SummaryTemplate.fromEntity(it) }
    }

    suspend fun getTemplateByKey(key: String): SummaryTemplate? {
        return templateDao.getTemplateByKey(key)?.let { SummaryTemplate.fromEntity(it) }
    }

    suspend fun createCustomTemplate(
        locale: String,
        displayName: String,
        outputTemplate: String,
        icon: String,
        iconColor: String,
        iconBackgroundColor: String
    ): SummaryTemplate {
        // The new template goes at the end of the list: a maximum of 4 gives sortOrder 5, and an
        // empty table gives 0 + 1 = 1.
        val maxSortOrder = getMaxSortOrder()
        val template = SummaryTemplate(
            key = null,
            displayNameLocalized = mapOf(locale to displayName),
            industryLocalized = emptyMap(),
            builtInOutputTemplates = emptyMap(),
            customOutputTemplate = outputTemplate,
            sortOrder = maxSortOrder + 1,
            type = SummaryTemplateType.CUSTOM,
            userChanged = true,
            systemPrompt = SummaryTemplateDefaults.CUSTOM_SYSTEM_PROMPT,
            userPrompt = SummaryTemplateDefaults.CUSTOM_USER_PROMPT,
            iconColor = iconColor,
            iconBackgroundColor = iconBackgroundColor,
            icon = icon
        )
        // The model built above uses its default id, so the returned copy takes the id that
        // insertTemplate reports.
        val id = templateDao.insertTemplate(template.toEntity())
        return template.copy(id = id)
    }

    suspend fun updateTemplateAndClearCache(
        templateId: Long,
        locale: String,
        displayName: String,
        outputTemplate: String,
        icon: String,
        iconColor: String,
        iconBackgroundColor: String
    ) {
        // An unknown id returns without writing anything, and the cache is left alone.
        val existing = getTemplateById(templateId) ?: return
        templateDao.updateTemplate(
            existing.copy(
                displayNameLocalized = existing.displayNameLocalized + (locale to displayName),
                customOutputTemplate = outputTemplate,
                userChanged = true,
                modifiedAt = System.currentTimeMillis(),
                iconColor = iconColor,
                iconBackgroundColor = iconBackgroundColor,
                icon = icon
            ).toEntity()
        )
        // 清除该模板的缓存
        templateDao.deleteCacheByTemplate(templateId)
    }

    /**
     * Each pair is written by its own DAO call, in list order.
     */
    suspend fun updateSortOrders(updates: List<Pair<Long, Int>>) {
        updates.forEach { (id, sortOrder) ->
            templateDao.updateSortOrder(id, sortOrder)
        }
    }

    suspend fun getMaxSortOrder(): Int {
        // A null from the DAO, such as when there are no rows, becomes 0.
        return templateDao.getMaxSortOrder() ?: 0
    }
}
