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
