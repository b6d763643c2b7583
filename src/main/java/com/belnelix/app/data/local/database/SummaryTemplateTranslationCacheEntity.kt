/*
 * Caches one translated output template for each template and audio language. The composite
 * primary key allows only one row per pair, and each row keeps a sourceFingerprint.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity

/**
 * 模板译文缓存。
 */
@Entity(
    tableName = "summary_template_translation_cache",
    primaryKeys = ["templateId", "audioLanguage"],
)
data class SummaryTemplateTranslationCacheEntity(
    val templateId: Long,
    val audioLanguage: String,
    val sourceFingerprint: String,
    val translatedOutputTemplate: String,
    val createdAt: Long = System.currentTimeMillis(),
)
