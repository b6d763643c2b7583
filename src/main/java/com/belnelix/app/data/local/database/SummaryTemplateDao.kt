package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for summary templates, including translation cache.
 */
@Dao
interface SummaryTemplateDao {

    /**
     * Get all summary templates ordered by sort order
     */
    @Query("SELECT * FROM summary_templates ORDER BY sortOrder ASC, createdAt ASC")
    fun getAllTemplates(): Flow<List<SummaryTemplateEntity>>

    /**
     * Get all summary templates as a one-shot list (suspending, non-reactive).
     */
    @Query("SELECT * FROM summary_templates ORDER BY sortOrder ASC, createdAt ASC")
    suspend fun getAllTemplatesOnce(): List<SummaryTemplateEntity>

    /**
     * Get only default/built-in templates
     */
    @Query("SELECT * FROM summary_templates WHERE isDefault = 1 ORDER BY sortOrder ASC")
    fun getDefaultTemplates(): Flow<List<SummaryTemplateEntity>>

    /**
     * Get only user-created templates
     */
    @Query("SELECT * FROM summary_templates WHERE isDefault = 0 ORDER BY sortOrder ASC, createdAt ASC")
    fun getCustomTemplates(): Flow<List<SummaryTemplateEntity>>

    /**
     * Get a template by ID
     */
    @Query("SELECT * FROM summary_templates WHERE id = :id")
    suspend fun getTemplateById(id: Long): SummaryTemplateEntity?

    /**
     * Get a template by key
     */
    @Query("SELECT * FROM summary_templates WHERE templateKey = :key")
    suspend fun getTemplateByKey(key: String): SummaryTemplateEntity?

    /**
     * Insert a new template
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTemplate(template: SummaryTemplateEntity): Long

    /**
     * Insert multiple templates (bulk insert)
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTemplates(templates: List<SummaryTemplateEntity>)

    /**
     * Update an existing template
     */
    @Update
    suspend fun updateTemplate(template: SummaryTemplateEntity)

    /**
     * Delete a template by ID
     */
    @Query("DELETE FROM summary_templates WHERE id = :id")
    suspend fun deleteTemplateById(id: Long)

    /**
     * Delete a template
     */
    @Delete
    suspend fun deleteTemplate(template: SummaryTemplateEntity)

    /**
     * Delete all templates
     */
    @Query("DELETE FROM summary_templates")
    suspend fun deleteAllTemplates()

    /**
     * Delete only user-created templates (keep defaults)
     */
    @Query("DELETE FROM summary_templates WHERE isDefault = 0")
    suspend fun deleteAllCustomTemplates()

    /**
     * Get count of templates
     */
    @Query("SELECT COUNT(*) FROM summary_templates")
    suspend fun getTemplateCount(): Int

    /**
     * Update sort order for a template
     */
    @Query("UPDATE summary_templates SET sortOrder = :sortOrder WHERE id = :id")
    suspend fun updateSortOrder(id: Long, sortOrder: Int)

    /**
     * Get the maximum sort order value
     */
    @Query("SELECT MAX(sortOrder) FROM summary_templates")
    suspend fun getMaxSortOrder(): Int?

    // ── Translation cache ──────────────────────────────────────────────────────

    /**
     * Get the cached translation for a template in a given language.
     * Returns null if no cache entry exists for this (templateId, language) pair.
     */
    @Query("SELECT * FROM summary_template_translations WHERE templateId = :templateId AND language = :audioLanguage")
    suspend fun getTranslationCache(templateId: Long, audioLanguage: String): SummaryTemplateTranslationCacheEntity?

    /**
     * Insert or replace a translation cache entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTranslationCache(entity: SummaryTemplateTranslationCacheEntity)

    /**
     * Delete all translation cache entries for a specific template.
     */
    @Query("DELETE FROM summary_template_translations WHERE templateId = :templateId")
    suspend fun deleteCacheByTemplate(templateId: Long)

    /**
     * Delete all translation cache entries (full reset).
     */
    @Query("DELETE FROM summary_template_translations")
    suspend fun deleteAllTranslationCache()
}
