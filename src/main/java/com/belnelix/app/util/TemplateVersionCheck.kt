/*
 * Brings stored templates up to version 3.0 at most once. Version 0.0 seeds the built-in
 * templates, any other version below 3.0 runs migrateToV3, and both paths then record 3.0 so later
 * calls skip them. Custom template bodies are repaired on every call, whether or not anything was
 * migrated.
 */
package com.belnelix.app.util

import com.belnelix.app.data.model.toAppLocaleTag
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.core.AppLocaleManager

/**
 * 模版版本检测与迁移入口
 */
internal suspend fun SummaryTemplateMigrator.checkTemplateVersion() {
    val currentVersion = preferences.getTemplateVersion()
    val currentLocale = AppLocaleManager.getAppLocale(context).toAppLocaleTag()

    AppLogger.log(LogCategory.DATABASE, "当前模版版本: $currentVersion, 目标版本: 3.0", "TemplateMigration")

    // 首次启动或版本过低，执行迁移
    if (currentVersion == 0.0 || currentVersion < 3.0) {
        // 0.0 is treated as a fresh install, so templates are seeded rather than migrated.
        if (currentVersion == 0.0) {
            AppLogger.log(LogCategory.DATABASE, "首次启动，初始化内置模版", "TemplateMigration")
            seedBuiltInTemplates()
        } else {
            AppLogger.log(LogCategory.DATABASE, "模版需要升级: $currentVersion -> 3.0", "TemplateMigration")
            migrateToV3(currentVersion, currentLocale)
        }
        preferences.setTemplateVersion(3.0)
    } else {
        AppLogger.log(LogCategory.DATABASE, "模版已是最新版本，无需迁移", "TemplateMigration")
    }

    // Uses the locale read before migration and runs even when the version is already current.
    repairCustomTemplateBodies(currentLocale)
}
