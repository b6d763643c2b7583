/*
 * Sends each internal-audio-enabled value to the kind-3 collector branch.
 */
package com.belnelix.app.ui.recording

internal suspend fun RecordingDialog.observeInternalAudioEnabled() {
    viewModel.isInternalAudioEnabled.collect(RecordingEventCollector(this, 3))
}
