package com.belnelix.app.ui.search

/** 搜索页 UI 状态。 */
data class SearchUiState(
    val isLoading: Boolean = false,
    val results: List<SearchGroupedCard> = emptyList(),
    val error: String? = null,
)
