/*
 * Queries every template in one call and keeps only the head, in DAO order.
 */
package com.belnelix.app.service

/**
 * 加载首个摘要模板的 ID，没有模板时返回 null。
 */
internal suspend fun RecordingService.loadFirstSummaryTemplate(): Long? {
    val templates = summaryTemplateDao.getAllTemplatesOnce()
    val first = templates.firstOrNull()
    return first?.id
}
