package com.belnelix.app.ui.recordingresult

import kotlinx.coroutines.flow.combine

/**
 * Combines the current recording id with the ids under local transcription into a Boolean,
 * recomputed whenever either flow emits, and passes each value to
 * androidx.datastore.core.s_2(viewModel, 5).
 */
internal suspend fun observeRecordingState(viewModel: RecordingResultViewModel) {
    combine(
        viewModel.recordingIdFlow,
        viewModel.localTranscriptionExecutionTracker.transcribingRecordingIdsFlow,
        RecordingIdInSetPredicate()
    ).collect(
        androidx.datastore.core.s_2(viewModel, 5)
    )
}
