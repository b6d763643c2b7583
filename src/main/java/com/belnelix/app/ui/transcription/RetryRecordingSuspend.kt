/*
 * Starts transcription for one recording with a null second argument, then sends EnqueueRequested.
 * Any exception sends TranscriptionError instead, with its message or, when that is null, the
 * enqueue-failed string.
 */
package com.belnelix.app.ui.transcription

import com.belnelix.app.direct.R

/**
 * Retries transcription for a single recording.
 */
internal suspend fun retryRecording(viewModel: TranscriptionViewModel, recordingId: Long) {
    try {
        viewModel.transcriptionService.startTranscription(recordingId, null)
        viewModel._event.send(TranscriptionEvent.EnqueueRequested)
    } catch (e: Exception) {
        viewModel._event.send(TranscriptionEvent.TranscriptionError(e.message ?: viewModel.stringRes(R.string.transcription_enqueue_failed)))
    }
}
