/*
 * Launches the UI state and language item observers as two sibling coroutines in the receiver
 * scope.
 */
package com.belnelix.app.ui.settings

import kotlinx.coroutines.launch

suspend fun kotlinx.coroutines.CoroutineScope.observeFlowsCoroutine(
    fragment: TranslationLanguagePacksDialogFragment
) {
    launch { uiStateObserver(fragment) }
    launch { languageItemsObserver(fragment) }
}
