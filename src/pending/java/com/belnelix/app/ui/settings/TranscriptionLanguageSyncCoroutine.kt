package com.belnelix.app.ui.settings

import com.belnelix.app.translation.DownloadState

private class TranscriptionLanguageSyncCoroutine(private val fragment: TranscriptionSettingsFragment) {
    /**
     * The status is checked for the target language held in the current state. States other than
     * not-downloaded and unavailable show nothing.
     */
    suspend fun run() {
        when (val status =
            fragment.viewModel.checkTranslationModelStatus(fragment.viewModel.uiState.value.translationTargetLanguage)) {
            is DownloadState.NotDownloaded -> {
                // A code missing from the common languages shows no prompt.
                fragment.viewModel.commonTranslationLanguages.find {
                    it.code == fragment.viewModel.uiState.value.translationTargetLanguage
                }?.let { lang ->
                    fragment.showTranslationDownloadConfirm(lang)
                }
            }

            is DownloadState.Unavailable -> {
                fragment.showDownloadUnavailableDialog()
            }

            else -> {}
        }
    }
}
