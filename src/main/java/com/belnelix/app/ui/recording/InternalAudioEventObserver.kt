/*
 * Routes internal audio events to the kind-1 branch, which requests projection or disables
 * internal audio.
 */
package com.belnelix.app.ui.recording

internal suspend fun RecordingDialog.observeInternalAudioEvents() {
    viewModel.internalAudioEvent.collect(RecordingEventCollector(this, 1))
}
