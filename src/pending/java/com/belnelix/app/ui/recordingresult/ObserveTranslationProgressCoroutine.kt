package com.belnelix.app.ui.recordingresult

internal suspend fun observeTranslationProgress(fragment: RecordingResultFragment) {
    // Uses the fragment's view lifecycle owner, not the fragment itself.
    androidx.lifecycle.w0_2.i(fragment.viewLifecycleOwner) { collectTranslationInProgress(fragment) }
}
