/*
 * Holds everything the recording result screen draws as one immutable data class, so a change
 * means building a new value with copy. The defaults describe a screen that is still loading, with
 * only the transcription tab present and selected.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.ui.transcription.TranscriptionError
import com.belnelix.app.ui.transcription.TranscriptionState

/**
 * Both tab states and error default to null, and segments and speakers default to empty lists,
 * until a recording is loaded.
 */
data class RecordingResultScreenState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val recording: RecordingEntity? = null,
    val segments: List<RecordingSegmentEntity> = emptyList(),
    val speakers: List<SpeakerUiModel> = emptyList(),
    val canEditSpeakers: Boolean = false,
    val summaryTemplateName: String? = null,
    val resultTabs: List<ResultTab> = listOf(ResultTab.TRANSCRIPTION),
    val selectedTab: ResultTab = ResultTab.TRANSCRIPTION,
    val transcriptionTabState: TranscriptionError? = null,
    val summaryTabState: TranscriptionState? = null,
    val transcriptionDialogState: RecordingResultTranscriptionDialogState = RecordingResultTranscriptionDialogState(),
    val summaryDialogState: RecordingResultSummaryDialogState = RecordingResultSummaryDialogState(),
    val showTranslationEntry: Boolean = false,
    val onboardingState: RecordingResultOnboardingUiState = RecordingResultOnboardingUiState()
)
