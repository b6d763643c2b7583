/*
 * Collector shared by both pack-list observers: each branch redraws the list through
 * updateLanguagePackList, taking the value it receives from its own flow and reading the other
 * input from the view model's current value of the other flow.
 */
package com.belnelix.app.ui.settings

// kind 0 collects the UI state, any other kind collects the language items
class PackListCollector(
    private val fragment: TranslationLanguagePacksDialogFragment,
    private val kind: Int
) : kotlinx.coroutines.flow.FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as SettingsUiState
                val refreshing = state.isRefreshingTranslationLanguagePacks
                // While refreshing, the checking container shows and the scroll view is gone;
                // otherwise the reverse.
                fragment.checkingContainer.visibility = if (refreshing) android.view.View.VISIBLE else android.view.View.GONE
                fragment.languagePackScrollView.visibility = if (refreshing) android.view.View.GONE else android.view.View.VISIBLE
                fragment.updateLanguagePackList(
                    fragment.viewModel.translationLanguageItems.value,
                    state.translationTargetLanguage
                )
            }
            else -> {
                // A value that is not a list of language items fails this cast and ends the
                // collection.
                @Suppress("UNCHECKED_CAST")
                fragment.updateLanguagePackList(
                    value as List<com.belnelix.app.translation.TranslationLanguageItem>,
                    (fragment.viewModel.uiState.value as SettingsUiState).translationTargetLanguage
                )
            }
        }
    }
}
