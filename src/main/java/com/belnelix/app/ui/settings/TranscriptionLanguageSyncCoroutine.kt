/*
 * Checks the model status of the current translation target language and prompts the user
 * accordingly: a download confirmation when it is not downloaded, an unavailable dialog when it is
 * unavailable, and nothing otherwise.
 */
package com.belnelix.app.ui.settings

import com.belnelix.app.translation.NotDownloaded
import com.belnelix.app.translation.Unavailable

/** TranscriptionToggleListener's check when translation is switched on. */
internal suspend fun syncTranscriptionLanguages(fragment: TranscriptionSettingsFragment) = TranscriptionLanguageSyncCoroutine(fragment).run()

private class TranscriptionLanguageSyncCoroutine(private val fragment: TranscriptionSettingsFragment) {
    suspend fun run() {
        when (val status =
            fragment.viewModel.checkTranslationModelStatus(fragment.viewModel.uiState.value.translationTargetLanguage)) {
            is NotDownloaded -> {
                // Reads uiState again after the suspending check, and if the code is not among
                // commonTranslationLanguages no confirmation is shown.
                fragment.viewModel.commonTranslationLanguages.find {
                    it.code == fragment.viewModel.uiState.value.translationTargetLanguage
                }?.let { lang ->
                    fragment.showTranslationDownloadConfirm(lang)
                }
            }

            is Unavailable -> {
                fragment.showDownloadUnavailableDialog()
            }

            else -> {}
        }
    }
}
