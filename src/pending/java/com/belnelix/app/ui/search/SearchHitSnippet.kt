package com.belnelix.app.ui.search

// ── Search data model ────────────────────────────────────────────────────────

/**
 * 单源命中的展示片段。
 *
 * [matchRanges] 为关键词在 [displayText] 中的位置区间。
 */
data class SearchHitSnippet(
    val source: SearchHitSource,
    val displayText: CharSequence,
    val matchRanges: List<IntRange>,
    val fallbackNullContent: Boolean = false,
)
