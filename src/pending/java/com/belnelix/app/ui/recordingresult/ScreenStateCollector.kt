/*
 * For each screen state that has a recording, loads it into the player and, only when loading
 * returns data, sets the timeline's segments from getParagraphKind().
 */
package com.belnelix.app.ui.recordingresult

internal suspend fun RecordingResultFragment.collectScreenState() {
    viewModel.screenState.collect { state ->
        if (state.recording == null) return@collect
        val data = audioPlayer.loadRecording(state.recording)
        if (data != null) {
            getResultTimelineController().setSegments(getParagraphKind().toTimelineSegments())
        }
    }
}
