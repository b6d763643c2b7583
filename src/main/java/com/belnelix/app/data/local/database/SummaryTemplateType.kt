/*
 * Template kinds; SummaryTemplateEntity uses DEFAULT unless CUSTOM is passed explicitly.
 */
package com.belnelix.app.data.local.database

/**
 * 总结模板类型枚举
 */
enum class SummaryTemplateType {
    DEFAULT,
    CUSTOM
}
