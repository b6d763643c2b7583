package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.model.Language

internal suspend fun RecordingResultFragment.saveTranslationLanguage(selectedLanguage: Language) {
    val savedSuccessfully = ensureTranslationModel(
        recordingId = viewModel.recordingId,
        language = selectedLanguage.code,
    )
    // The recording's target language is only updated after the translation model is ensured; on
    // failure it stays as it was.
    if (savedSuccessfully) {
        viewModel.setRecordingTranslationTargetLanguage(
            recordingId = viewModel.recordingId,
            languageCode = selectedLanguage.code,
        )
    }
}

/**
 * Makes sure the language packs that translating this recording into [language] needs are on the device, fetching
 * the missing ones; a failed fetch is shown and gives false.
 */
internal suspend fun RecordingResultFragment.ensureTranslationModel(recordingId: Long, language: String): Boolean {
    if (viewModel.areRequiredTranslationModelsDownloaded(recordingId, language)) return true
    val result = viewModel.downloadRequiredTranslationModels(recordingId, language)
    if (result.isFailure) showToast(com.belnelix.app.direct.R.string.settings_translation_download_failed)
    return result.isSuccess
}
