/*
 * Collects translation progress only while the fragment's view lifecycle is at least STARTED,
 * cancelling below it and starting a fresh collection on each return to STARTED.
 */
package com.belnelix.app.ui.recordingresult

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun observeTranslationProgress(fragment: RecordingResultFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectTranslationInProgress(fragment) }
}
