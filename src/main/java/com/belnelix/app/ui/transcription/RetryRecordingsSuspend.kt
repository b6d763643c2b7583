/*
 * Enqueues transcription for the whole list in one call, then sends EnqueueRequested. If either
 * step throws, sends TranscriptionError with the exception's message or, failing that, the
 * enqueue-failed string.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.direct.R

/**
 * Retries transcription for multiple recordings.
 */
internal suspend fun retryRecordings(viewModel: TranscriptionViewModel, recordingIds: List<Long>) {
    try {
        viewModel.transcriptionService.enqueueTranscriptions(recordingIds)
        viewModel._event.send(TranscriptionEvent.EnqueueRequested)
    } catch (e: Exception) {
        viewModel._event.send(TranscriptionEvent.TranscriptionError(e.message ?: viewModel.stringRes(R.string.transcription_enqueue_failed)))
    }
}
