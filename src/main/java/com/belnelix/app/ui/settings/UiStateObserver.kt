/*
 * Collects the view model's UI state into a kind-0 PackListCollector, never returning.
 */
package com.belnelix.app.ui.settings

suspend fun uiStateObserver(fragment: TranslationLanguagePacksDialogFragment): Nothing =
    fragment.viewModel.uiState.collect(PackListCollector(fragment, 0))
