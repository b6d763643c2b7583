package com.belnelix.app.ui.recordingresult

/**
 * 向 Fragment 发送 DismissEffect
 */
suspend fun RecordingResultViewModel.sendDismissEffect() {
    // Channel send may suspend while the effect buffer is full, so call this from a coroutine.
    _effect.send(DismissEffect)
}
