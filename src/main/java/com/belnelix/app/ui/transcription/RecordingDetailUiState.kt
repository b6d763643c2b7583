/*
 * Holds one snapshot of the recording detail screen. Its defaults describe the state before
 * loading: loading, nothing found, no segments, no error.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity

data class RecordingDetailUiState(
    val isLoading: Boolean = true,
    val recording: RecordingEntity? = null,
    val segments: List<RecordingSegmentEntity> = emptyList(),
    val summaryTemplateName: String? = null,
    val error: String? = null
) {
    /**
     * True only if some segment has non-blank text, so an empty or whitespace-only list gives
     * false.
     */
    val hasSegmentText: Boolean
        get() = segments.any { it.text.isNotBlank() }

    /** The name the view model reads [hasSegmentText] under. */
    val hasSegments: Boolean
        get() = hasSegmentText
}
