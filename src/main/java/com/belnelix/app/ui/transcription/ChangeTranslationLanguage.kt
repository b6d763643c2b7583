package com.belnelix.app.ui.transcription

suspend fun TranscriptionViewModel.changeTranslationLanguage(recordingId: Long, targetLanguageCode: String) {
        val recording = recordingRepository.getRecordingById(recordingId) ?: return
        
        // We just update the target language

        val updatedRecording = recording.copy(translationTargetLanguage = targetLanguageCode)
        // The new target is saved even when translation is off, so a later enable picks it up
        // through the stored-value fallback.
        recordingRepository.update(updatedRecording)
        
        // If translation is enabled, we must re-translate.
        if (updatedRecording.translationEnabled) {
            // Clear existing translations because target language changed
            clearAllTranslations(recordingId)
            
            // Re-translate
            translateAllSegments(recordingId, targetLanguageCode)
        }
}
