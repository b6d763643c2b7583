/*
 * Suspends until the audio-corrupted dialog effect enters the view model's _effect.
 */
package com.belnelix.app.ui.recordingresult

class EffectSender(private val model: RecordingResultViewModel) {
    suspend fun send() {
        model._effect.send(RecordingResultEffect.ShowAudioCorruptedDialog)
    }
}
