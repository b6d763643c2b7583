/*
 * Holds the search keyword and the list of grouped result cards that the search screen observes.
 * search() records the keyword, cancels any running search, empties the results on blank input and
 * otherwise launches searchQuery in viewModelScope. buildSearchGroupedCard turns one recording and
 * its title, transcript and summary hit flags into a card: it loads and joins transcript segments
 * when needed, builds at most two snippets (transcript first, then summary), computes title match
 * ranges and formats the duration and creation time.
 */
package com.belnelix.app.ui.search

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.direct.R
import com.belnelix.app.util.AnchorRegistry
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Search results UI state holder and data provider.
 */
@HiltViewModel
class SearchViewModel @Inject constructor(
    internal val recordingRepository: RecordingRepository,
    internal val recordingSegmentRepository: RecordingSegmentRepository,
    private val appLanguageManager: AppLocaleManager,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    // Grouped (one card per recording) results
    internal val _searchResults = MutableStateFlow<List<SearchGroupedCard>>(emptyList())
    val searchResults: StateFlow<List<SearchGroupedCard>> = _searchResults.asStateFlow()

    /**
     * Kept in the view model so a recreated fragment can restore the edit text and build jump
     * targets from it.
     */
    private val _currentKeyword = MutableStateFlow("")
    val currentKeyword: StateFlow<String> = _currentKeyword.asStateFlow()

    /**
     * Uses the device default locale captured at construction, not the app locale that
     * formatDuration checks.
     */
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /** segment 排序比较器：按 position 升序 */
    private class SegmentPositionComparator : Comparator<RecordingSegmentEntity> {
        // Ascending by position; sortedWith is stable, so segments with equal positions keep the
        // repository's order.
        override fun compare(o1: RecordingSegmentEntity, o2: RecordingSegmentEntity): Int =
            compareValues(o1.position, o2.position)
    }

    internal suspend fun buildSearchGroupedCard(
        entity: RecordingEntity,
        keyword: String,
        titleHit: Boolean,
        transcriptHit: Boolean,
        summaryHit: Boolean
    ): SearchGroupedCard? {
        var transcriptText: String? = null
        // Segments are loaded for a transcript hit, or for a title-only hit that needs a
        // transcript preview; with titleHit and summaryHit true and transcriptHit false nothing is
        // loaded and only the summary snippet appears.
        if (transcriptHit || (titleHit && !summaryHit)) {
            val segments = recordingSegmentRepository.getSegmentsByRecordingSync(entity.id)
            val sorted = segments.sortedWith(SegmentPositionComparator())
            // Each segment is trimmed and joined with newlines, and an all-blank result becomes
            // null, so an empty transcript counts as absent.
            transcriptText = sorted.joinToString("\n") { it.text.trim() }.trim().ifBlank { null }
        }

        val summaryText = entity.summaryText

        val matchedHits = mutableListOf<SearchHitSnippet>()

        // --- Transcript (first‑in order inside card) ---
        if (transcriptHit && transcriptText != null) {
            val (snippet, ranges) = SearchSnippets.buildSnippet(transcriptText, keyword)
            matchedHits.add(
                SearchHitSnippet(source = SearchResultTab.TRANSCRIPT, displayText = snippet, matchRanges = ranges)
            )
        } else if (titleHit && !summaryHit) {
            // Falls back to a status message when there is no transcript; the when is an
            // expression, so it must cover every TranscriptionStatus value.
            val snippet = transcriptText?.let { SearchSnippets.truncate(it) }
                ?: when (entity.transcriptionStatus) {
                    TranscriptionStatus.QUEUED, TranscriptionStatus.PROCESSING ->
                        context.getString(R.string.recording_content_processing)
                    TranscriptionStatus.PENDING, TranscriptionStatus.FAILED ->
                        context.getString(R.string.recording_no_transcript)
                    TranscriptionStatus.COMPLETED ->
                        context.getString(R.string.recording_content_no_content)
                }
            // Nothing is highlighted in a preview, and fallbackNullContent marks that the text is
            // a status message rather than transcript content.
            matchedHits.add(
                SearchHitSnippet(
                    source = SearchResultTab.TRANSCRIPT,
                    displayText = snippet,
                    matchRanges = emptyList(),
                    fallbackNullContent = (transcriptText == null)
                )
            )
        }

        // --- Summary (second‑in order inside card) ---
        if (summaryHit && summaryText != null && summaryText.isNotBlank()) {
            // Markdown summary rendered to plain text
            val rendered = if (summaryText.isBlank()) {
                ""
            } else {
                // The markdown is parsed and rendered to plain text and trimmed, so the snippet
                // and its match ranges refer to the rendered text, not the raw markdown.
                val renderer = AnchorRegistry.renderer
                val document = AnchorRegistry.parser.parse(summaryText)
                val builder = StringBuilder()
                renderer.render(document, builder)
                builder.toString().trim()
            }
            val (snippet, ranges) = SearchSnippets.buildSnippet(rendered, keyword)
            matchedHits.add(
                SearchHitSnippet(source = SearchResultTab.SUMMARY, displayText = snippet, matchRanges = ranges)
            )
        }

        // Title ranges are only computed for title hits; other cards get an empty list.
        val titleMatchRanges = if (titleHit) {
            SearchSnippets.findMatchRanges(entity.title, keyword)
        } else emptyList()

        // Arguments are positional, so their order must match the SearchGroupedCard constructor;
        // the hits are copied into a read-only list.
        return SearchGroupedCard(
            entity.id,
            entity.title,
            titleMatchRanges,
            entity.source,
            formatDuration(entity.duration),
            dateTimeFormat.format(Date(entity.createdAt)),
            entity.createdAt,
            matchedHits.toList(),
            entity.transcriptionStatus,
            transcriptHit,
            summaryHit
        )
    }

    /**
     * Truncates milliseconds to whole seconds: 3725000 ms gives 1 h 2 min 5 s, shown as "1:02:05",
     * and 65000 ms gives "1:05". In Chinese each unit string appears only when non-zero, but
     * seconds also appear when hours and minutes are both zero, so 0 ms still yields a seconds
     * part and 3600000 ms yields only an hours part.
     */
    private fun formatDuration(durationMs: Long): String {
        val totalSeconds = durationMs / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        val appLanguage = AppLocaleManager.getAppLocale(context).language

        return if (appLanguage == "zh") {
            val builder = StringBuilder()
            if (hours > 0) builder.append(context.getString(R.string.recording_result_duration_hours, hours))
            if (minutes > 0) builder.append(context.getString(R.string.recording_result_duration_minutes, minutes))
            if (seconds > 0 || (hours == 0L && minutes == 0L)) builder.append(context.getString(R.string.recording_result_duration_seconds, seconds))
            builder.toString()
        } else {
            if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds) else String.format("%d:%02d", minutes, seconds)
        }
    }

    /**
     * Holds the most recently launched search so the next call can cancel it.
     */
    private var searchJob: Job? = null

    fun search(keyword: String) {
        // Stored before the blank check, so clearing the field also clears the keyword that the
        // fragment restores.
        _currentKeyword.value = keyword
        // Cancelled before either branch, so a running earlier search is stopped both when results
        // are cleared and when a new search starts.
        searchJob?.cancel()
        if (keyword.isBlank()) {
            _searchResults.value = emptyList()
            return
        }
        searchJob = viewModelScope.launch {
            searchQuery(keyword)
        }
    }
}
