/*
 * Receives each combined recording-and-segments pair, writes it into the view model's detail
 * state, then recomputes the transcription and summary tab states so both follow the new data.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.direct.R

import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector 實作，將錄音詳情 Flow 推送至 TranscriptionViewModel 的各狀態。
 */
class RecordingDetailCollector(
    private val viewModel: TranscriptionViewModel
) : FlowCollector<Pair<RecordingEntity?, List<RecordingSegmentEntity>>> {
    override suspend fun emit(value: Pair<RecordingEntity?, List<RecordingSegmentEntity>>) {
        val (recording, segments) = value
        // Returning here also skips both tab recomputations below.
        if (recording == null) {
            // 找不到錄音：保留既有內容，只結束載入並顯示錯誤
            viewModel._detailUiState.value = viewModel._detailUiState.value.copy(
                isLoading = false,
                error = viewModel.stringRes(R.string.recording_not_found)
            )
            return
        }
        // The template name is resolved first so the detail state gets every field in one
        // assignment.
        val templateName = viewModel.getSummaryTemplateName(recording.summaryTemplateId)
        // Setting error to null clears an earlier not-found error once the recording shows up
        // again.
        viewModel._detailUiState.value = viewModel._detailUiState.value.copy(
            isLoading = false,
            recording = recording,
            segments = segments,
            summaryTemplateName = templateName,
            error = null
        )
        // These run after the detail state is set, so both tabs read the new recording and
        // segments.
        viewModel.computeTranscriptionUiState()
        viewModel.computeSummaryUiState()
    }
}
