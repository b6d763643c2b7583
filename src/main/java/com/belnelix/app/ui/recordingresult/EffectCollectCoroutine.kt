package com.belnelix.app.ui.recordingresult

/**
 * Collects the one-shot effects the ViewModel emits and hands them to an
 * [EffectCollector], which performs the UI-side action.
 */
internal class EffectCollectCoroutine(private val fragment: RecordingResultFragment) {
    suspend fun run() {
        val collector = EffectCollector(fragment)
        // Suspends while the effect flow stays active, and every effect goes to one collector.
        fragment.viewModel.effect.collect(collector)
    }
}
