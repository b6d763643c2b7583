/*
 * Searches recordings by collecting matching IDs from the title, segment content and summary
 * lookups, merging them, and loading those recordings in one call. Only completed or interrupted
 * recordings become grouped cards, and each card is told which of the three sources matched. The
 * cards are then published to _searchResults, sorted by score.
 */
package com.belnelix.app.ui.search

import com.belnelix.app.data.local.database.RecordingCompletionStatus
import kotlinx.coroutines.flow.first

/**
 * 三路并查分组卡片搜索。
 *
 * ## 数据流
 *
 * ```
 * keyword → title 命中 IDs ──┐
 *                             ├→ union → completed / interrupted 录音
 * keyword → content 命中 IDs ─┤
 *                             │       ↓
 * keyword → summary 命中 IDs ─┘   每条录音 → buildSearchGroupedCard
 * ```
 *
 * 任一步骤抛出异常时结果置空。
 *
 * @param keyword 用户输入的关键词
 */
internal suspend fun SearchViewModel.searchQuery(keyword: String) {
    try {
        // 三路独立查询
        val titleIds = recordingRepository.recordingDao.searchByTitle(keyword)
            .first().map { it.id }.toSet()
        // Only the content query gets the keyword wrapped in % wildcards; the title and summary
        // queries receive it unchanged.
        val contentIds = recordingSegmentRepository.recordingSegmentDao
            .searchRecordingIdsByContent("%$keyword%").toSet()
        val summaryIds = recordingRepository.recordingDao.searchBySummary(keyword)
            .first().map { it.id }.toSet()

        // 合并命中
        val allMatchingIds = titleIds + contentIds + summaryIds
        // This skips the recording lookup when all three ID sets are empty.
        if (allMatchingIds.isEmpty()) {
            _searchResults.value = emptyList()
            return
        }

        val allRecordings = recordingRepository.recordingDao
            .getRecordingsByIds(allMatchingIds.toList())
            .first()

        val completedRecordings = allRecordings.filter {
            it.completionStatus == RecordingCompletionStatus.COMPLETED ||
                it.completionStatus == RecordingCompletionStatus.INTERRUPTED
        }

        // Membership in each ID set tells the builder which sources hit, and a null from the
        // builder drops that recording.
        val groupedCards = completedRecordings.mapNotNull { recording ->
            buildSearchGroupedCard(
                recording,
                keyword,
                recording.id in titleIds,
                recording.id in contentIds,
                recording.id in summaryIds,
            )
        }

        // 按 ScoreDescendingComparator 排序
        _searchResults.value = groupedCards.sortedWith(ScoreDescendingComparator())
    } catch (e: Exception) {
        _searchResults.value = emptyList()
    }
}
