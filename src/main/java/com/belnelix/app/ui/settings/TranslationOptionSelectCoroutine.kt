package com.belnelix.app.ui.settings

import com.belnelix.app.translation.NotDownloaded
import com.belnelix.app.translation.Unavailable
import app.ui.selection.SelectionOption

/** TranscriptionSettingsCallback's translation-target pick. */
internal suspend fun translationOptionSelect(option: SelectionOption, currentCode: String, fragment: TranscriptionSettingsFragment) =
    TranslationOptionSelectCoroutine(option, currentCode, fragment).run()

/**
 * Sets the translation target, then gates it behind the model-status check (download confirm for a not-downloaded language,
 * unavailable dialog for an unavailable one).
 */
private class TranslationOptionSelectCoroutine(private val option: SelectionOption,
                                               private val currentCode: String,
                                               private val fragment: TranscriptionSettingsFragment) {
    suspend fun run() {
        // Re-selecting the current code skips the write, but the status check below still runs, so
        // the prompt can appear again.
        if (option.id != currentCode) {
            fragment.viewModel.setTranslationTargetLanguage(option.id)
        }

        // This checks option.id directly rather than the state, so it does not wait for the new
        // target to show up there.
        when (val status = fragment.viewModel.checkTranslationModelStatus(option.id)) {
            is NotDownloaded -> {
                // An id missing from the common languages shows no prompt.
                fragment.viewModel.commonTranslationLanguages.find { it.code == option.id }?.let { lang ->
                    fragment.showTranslationDownloadConfirm(lang)
                }
            }

            is Unavailable -> {
                fragment.showDownloadUnavailableDialog()
            }

            else -> { /* no toast; no download */
            }
        }
    }
}
