package com.belnelix.app.ui.search

// ── Search data model ────────────────────────────────────────────────────────

/**
 * 单源命中的展示片段。
 *
 * [matchRanges] 为关键词在 [displayText] 中的位置区间。
 */
data class SearchHitSnippet(
    @JvmField val source: SearchResultTab,
    @JvmField val displayText: CharSequence,
    @JvmField val matchRanges: List<IntRange>,
    @JvmField val fallbackNullContent: Boolean = false,
)
