/*
 * Keeps the stored summary templates in step with the built-in set, through three separate entry
 * points: repairing old custom bodies, seeding the built-ins, and the v3 migration. migrateToV3
 * reads every row once and picks a strategy for each row from its key and its userChanged flag. It
 * then deletes, rewrites or converts that row through the DAO. After that it reads the table again
 * and inserts any built-in whose key is now missing. Rows that get Overwrite are only deleted
 * inside the loop, and their new version comes from that final backfill, so the two phases must
 * run in this order.
 */
package com.belnelix.app.util

import android.content.Context
import com.belnelix.app.data.local.database.SummaryTemplateDao
import com.belnelix.app.data.local.database.SummaryTemplateType
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.service.summary.BuiltInTemplates
import com.belnelix.app.util.LegacyKeyStrategy.Overwrite
import com.belnelix.app.util.LegacyKeyStrategy.PreserveModified
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import javax.inject.Inject

/**
 * 总结模板数据迁移器
 */
class SummaryTemplateMigrator @Inject constructor(
    internal val templateDao: SummaryTemplateDao,
    internal val preferences: AppPreferences,
    @ApplicationContext internal val context: Context
) {

    /**
     * Entries here are checked before the plain same-key match, and "lecture" maps to itself. If a
     * target key is not among the new built-in keys, the row is converted or discarded rather than
     * kept as built-in.
     */
    private companion object {
        /** 旧 key → 新 key 映射 */
        val KEY_MAPPING = mapOf(
            "meeting_minutes" to "meeting_summary",
            "lecture" to "lecture",
            "podcast" to "podcast_show_notes",
            "class_notes" to "class_note"
        )
    }

    /**
     * Walks every template, custom or built-in, and writes back only the rows for which
     * withFallbackOutput returns a value. A null result leaves the row untouched, and the log line
     * is written only when at least one row changed.
     */
    suspend fun repairCustomTemplateBodies(languageCode: String) {
        var repaired = 0
        templateDao.getAllTemplatesOnce().forEach { entity ->
            val updated = SummaryTemplates.withFallbackOutput(
                entity,
                languageCode,
                System.currentTimeMillis()
            ) ?: return@forEach
            templateDao.updateTemplate(updated)
            repaired++
        }
        if (repaired > 0) {
            AppLogger.log(
                LogCategory.DATABASE,
                "已修复 $repaired 个遗留自定义模板的多语言正文",
                "TemplateMigration"
            )
        }
    }

    /**
     * 将内置模板插入到数据库
     */
    suspend fun seedBuiltInTemplates() {
        // Each built-in is inserted without first checking the existing rows, so what happens on a
        // duplicate key is left to insertTemplate.
        val templates = BuiltInTemplates.INSTANCE.getTemplates(context)

        templates.forEach { entity ->
            templateDao.insertTemplate(entity)
            AppLogger.log(LogCategory.DATABASE, "插入内置模版: ${entity.key}", "TemplateMigration")
        }

        AppLogger.log(LogCategory.DATABASE, "内置模版初始化完成，共 ${templates.size} 个", "TemplateMigration")
    }

    /**
     * v3 版本迁移：使用多语言 builtInOutputTemplates Map + 按 userChanged 分策略迁移。
     *
     * 迁移策略：
     * - 未修改内置模版：删除旧模版，之后补入新版官方模版
     * - 已修改内置模版：保留用户输出模板，更新 builtInOutputTemplates 等需更新字段
     * - 自定义模版 (key 为空)：保留，必要时补全输出模板
     * - 已修改且 key 已不存在的旧模版：转为自定义类型保留
     * - 未修改且 key 已不存在的旧模版：删除
     *
     * @param fromVersion 起始版本号
     * @param preferredLanguageCode 当前应用语言，用于解析输出模板
     */
    suspend fun migrateToV3(fromVersion: Double, preferredLanguageCode: String) {
        // This snapshot is taken before any write, so the loop below decides each strategy from
        // the pre-migration state.
        val allOld = templateDao.getAllTemplatesOnce()
        val newBuiltIns = BuiltInTemplates.INSTANCE.getTemplates(context)
        // Each built-in must have a non-null key, or this throws before any row is touched. If two
        // built-ins share a key, the later one wins in the map.
        val newBuiltInsByKey = newBuiltIns.associateBy { it.key!! }
        val newKeys = newBuiltInsByKey.keys

        var overwriteCount = 0
        var preserveModifiedCount = 0
        var discardCount = 0
        var convertToCustomCount = 0
        var keepCustomCount = 0

        allOld.forEach { old ->
            val oldKey = old.key

            // 计算旧 key 映射到的新 key（含自身相同的内置 key）
            val mappedKey = when {
                // For example, "podcast" becomes "podcast_show_notes", "lecture" stays "lecture",
                // and an unknown key such as "foo" becomes null.
                oldKey == null -> null
                KEY_MAPPING.containsKey(oldKey) -> KEY_MAPPING[oldKey]
                oldKey in newKeys -> oldKey
                else -> null
            }

            // The order of the checks matters: a null key always means KeepAsIs, whatever
            // userChanged says. For example, an unchanged "meeting_minutes" gives
            // Overwrite("meeting_summary") and a changed one gives PreserveModified, provided
            // "meeting_summary" is a new key.
            val strategy = when {
                oldKey == null -> KeepAsIs
                mappedKey == null || mappedKey !in newKeys -> {
                    if (old.userChanged) ConvertToCustom else DiscardLegacy
                }
                old.userChanged -> PreserveModified(mappedKey)
                else -> Overwrite(mappedKey)
            }

            when (strategy) {
                is KeepAsIs -> {
                    // This uses the same fallback repair as repairCustomTemplateBodies, and the
                    // row counts as kept whether or not it was rewritten.
                    val updated = SummaryTemplates.withFallbackOutput(old, preferredLanguageCode, System.currentTimeMillis())
                    if (updated != null) {
                        templateDao.updateTemplate(updated)
                    }
                    keepCustomCount++
                    AppLogger.log(
                        LogCategory.DATABASE,
                        "跳过自定义模板内置升级: id=${old.id}, key=${old.key}",
                        "TemplateMigration"
                    )
                }
                is Overwrite -> {
                    // 未修改内置模版：整条删除，用新版覆盖写入
                    templateDao.deleteTemplate(old)
                    // Nothing is inserted here: once this row is deleted its key is absent, so the
                    // backfill after the loop adds the new built-in.
                    overwriteCount++
                    AppLogger.log(LogCategory.DATABASE,
                        "覆盖未修改内置模板: ${old.key} -> ${strategy.mappedKey}", "TemplateMigration")
                }
                is PreserveModified -> {
                    // The !! holds because PreserveModified is only chosen when mappedKey is in
                    // newKeys. The copy keeps the row id, the icon colours and any non-empty
                    // display name. It takes the prompts, industry, built-in outputs and sort
                    // order from the new version, and it fixes the user's resolved output in
                    // customOutputTemplate.
                    val newTemplate = newBuiltInsByKey[strategy.mappedKey]!!
                    // 保留用户输出模板，更新其他字段
                    val migratedEntity = old.copy(
                        key = strategy.mappedKey,
                        displayNameLocalized = old.displayNameLocalized.ifEmpty { newTemplate.displayNameLocalized },
                        industryLocalized = newTemplate.industryLocalized,
                        systemPrompt = newTemplate.systemPrompt,
                        userPrompt = newTemplate.userPrompt,
                        builtInOutputTemplates = newTemplate.builtInOutputTemplates,
                        customOutputTemplate = SummaryTemplates.resolveOutputTemplate(old, preferredLanguageCode),
                        icon = old.icon,
                        sortOrder = newTemplate.sortOrder,
                        type = SummaryTemplateType.DEFAULT,
                        modifiedAt = System.currentTimeMillis(),
                        iconColor = old.iconColor,
                        iconBackgroundColor = old.iconBackgroundColor
                    )
                    templateDao.updateTemplate(migratedEntity)
                    // Cached results for this template are dropped because its prompts may have
                    // changed.
                    templateDao.deleteCacheByTemplate(old.id)
                    preserveModifiedCount++
                    AppLogger.log(LogCategory.DATABASE,
                        "保留已修改内置模板用户输出模板: ${old.key} -> ${strategy.mappedKey}", "TemplateMigration")
                }
                is ConvertToCustom -> {
                    // Clearing the key and the built-in outputs turns the row into a custom
                    // template that holds its resolved output. With no key, the backfill does not
                    // treat it as a built-in.
                    val converted = old.copy(
                        key = null,
                        builtInOutputTemplates = emptyMap(),
                        customOutputTemplate = SummaryTemplates.resolveOutputTemplate(old, preferredLanguageCode),
                        type = SummaryTemplateType.CUSTOM,
                        modifiedAt = System.currentTimeMillis()
                    )
                    templateDao.updateTemplate(converted)
                    templateDao.deleteCacheByTemplate(old.id)
                    convertToCustomCount++
                    AppLogger.log(LogCategory.DATABASE, "旧模板转自定义: ${old.key}", "TemplateMigration")
                }
                is DiscardLegacy -> {
                    templateDao.deleteTemplate(old)
                    discardCount++
                    AppLogger.log(LogCategory.DATABASE, "删除未修改旧模板: ${old.key}", "TemplateMigration")
                }
            }
        }

        // 补齐缺失的新版内置模板
        val keysAfterMigration = templateDao.getAllTemplatesOnce().mapNotNull { it.key }.toSet()
        // The key set is read after all writes, so renamed PreserveModified rows are not inserted
        // twice. Keys freed by Overwrite or DiscardLegacy, and brand-new built-ins, are inserted
        // here.
        newBuiltIns.forEach { builtIn ->
            if (builtIn.key !in keysAfterMigration) {
                templateDao.insertTemplate(builtIn)
            }
        }

        // The "新内置" figure is the size of the whole built-in list, not the number of rows inserted
        // by the backfill.
        AppLogger.log(LogCategory.DATABASE,
            "v3 迁移完成: 覆盖=$overwriteCount, 保留=$preserveModifiedCount, 删除=$discardCount, 转自定义=$convertToCustomCount, 保留自定义=$keepCustomCount, 新内置=${newBuiltIns.size}",
            "TemplateMigration")
    }
}
