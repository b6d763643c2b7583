/*
 * Collects the view model's translation language items into a kind-1 PackListCollector, never
 * returning.
 */
package com.belnelix.app.ui.settings

suspend fun languageItemsObserver(fragment: TranslationLanguagePacksDialogFragment): Nothing =
    fragment.viewModel.translationLanguageItems.collect(PackListCollector(fragment, 1))
