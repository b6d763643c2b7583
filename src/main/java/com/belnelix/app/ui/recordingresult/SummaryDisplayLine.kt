package com.belnelix.app.ui.recordingresult

/**
 * 总结显示行（用于渲染）
 */
data class SummaryDisplayLine(
    val sourceMarkdown: String,     // 原文（Markdown）
    val translatedText: String?,    // 译文（如有）
    val isBlankLine: Boolean        // 是否是空行
)
