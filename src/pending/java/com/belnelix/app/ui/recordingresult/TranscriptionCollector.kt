/*
 * Hands each recording-complete event from the transcription service to _handleRecordingComplete.
 */
package com.belnelix.app.ui.recordingresult

internal suspend fun RecordingResultViewModel.collectTranscription() {
    transcriptionService.onRecordingComplete.collect { _handleRecordingComplete(it) }
}
