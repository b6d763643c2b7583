/*
 * Sends playback events to the kind-0 branch, which toasts and dismisses on completion or error.
 */
package com.belnelix.app.ui.recording

internal suspend fun RecordingDialog.observeRecordingEvents() {
    viewModel.event.collect(RecordingEventCollector(this, 0))
}
