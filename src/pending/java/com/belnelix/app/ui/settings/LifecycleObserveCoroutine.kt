package com.belnelix.app.ui.settings

/**
 * Both pack-list observers start only from the block given to w0_2.i.
 */
suspend fun lifecycleObserveCoroutine(fragment: TranslationLanguagePacksDialogFragment) {
    androidx.lifecycle.w0_2.i(fragment) {
        observeFlowsCoroutine(fragment)
    }
}
