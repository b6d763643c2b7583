package com.belnelix.app.ui.settings

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Deletes the local translation model for the item's language.
 */
internal class DeleteTranslationModelAction(
    private val fragment: TranslationLanguagePacksDialogFragment,
    private val item: com.belnelix.app.translation.TranslationLanguageItem
) {
    fun run() {
        // Tied to the dialog fragment's lifecycle (it has no view of its own), so the delete is
        // cancelled if the dialog is destroyed first.
        fragment.lifecycleScope.launch {
            val settingsVm = fragment.settingsViewModel()
            settingsVm.deleteTranslationModel(item.language.code)
        }
    }
}
