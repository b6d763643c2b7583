package com.belnelix.app.ui.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Both pack-list observers start only from the block given to repeatOnLifecycle.
 */
suspend fun lifecycleObserveCoroutine(fragment: TranslationLanguagePacksDialogFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        observeFlowsCoroutine(fragment)
    }
}
