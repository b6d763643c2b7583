/*
 * Turns translation on or off for one recording, saves it, and when enabling also starts
 * translating every segment.
 */
package com.belnelix.app.ui.transcription

import kotlinx.coroutines.flow.first

suspend fun TranscriptionViewModel.setTranslationEnabled(recordingId: Long, enabled: Boolean, targetLanguageCode: String?) {
        val recording = recordingRepository.getRecordingById(recordingId) ?: return
        
        // The target language falls back in order: the argument, the recording's saved value, then
        // the first value of the default-language setting flow.
        val updatedRecording = if (enabled) {
            recording.copy(
                translationEnabled = true,
                translationTargetLanguage = targetLanguageCode ?: recording.translationTargetLanguage ?: settingsRepository.defaultTranslationLanguage.first()
            )
        } else {
            recording.copy(translationEnabled = false)
        }
        
        recordingRepository.update(updatedRecording)
        
        // Runs only after the update is saved; "en" is used only if every fallback above gave
        // null.
        if (enabled) {
            // Trigger translation for all segments
            translateAllSegments(recordingId, updatedRecording.translationTargetLanguage ?: "en")
        }
}
