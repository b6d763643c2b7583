/*
 * Loads one recording and its segments together: combine emits a new pair whenever either
 * repository flow emits, and RecordingDetailCollector applies each pair to the view model.
 */
package com.belnelix.app.ui.transcription

import kotlinx.coroutines.flow.combine

/**
 * 載入完整錄音詳情（錄音資訊 + 轉錄片段）。
 */
internal suspend fun TranscriptionViewModel.loadRecordingDetail(id: Long) {
    combine(
        recordingRepository.getRecordingFlowById(id),
        recordingSegmentRepository.getSegmentsByRecording(id)
    ) { recording, segments ->
        Pair(recording, segments)
    }.collect(RecordingDetailCollector(this))
}
