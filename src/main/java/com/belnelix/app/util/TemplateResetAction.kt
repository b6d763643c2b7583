/*
 * Deletes the template translation cache and every template, then seeds the built-in templates
 * again, logging start and finish under the database category.
 */
package com.belnelix.app.util

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

/**
 * 重置所有模版
 */
internal suspend fun SummaryTemplateMigrator.resetAllTemplates() {
    AppLogger.log(LogCategory.DATABASE, "开始重置所有模版", "TemplateMigration")
    // 清空翻译缓存
    templateDao.deleteAllTranslationCache()
    templateDao.deleteAllTemplates()
    seedBuiltInTemplates()
    AppLogger.log(LogCategory.DATABASE, "模版重置完成", "TemplateMigration")
}
