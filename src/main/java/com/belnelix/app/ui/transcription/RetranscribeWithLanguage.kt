package com.belnelix.app.ui.transcription

import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.model.Language

/**
 * Cambia el idioma de la grabación (si se indica) y vuelve a transcribirla con el método dado.
 */
suspend fun TranscriptionViewModel.retranscribeWithLanguage(language: Language?, method: TranscriptionMethod) {
    if (language == null) {
        // Mantener idioma actual, solo cambia el método
        retranscribe(recordingId, method)
        return
    }
    
    // Actualizar el idioma de la grabación primero
    val recording = recordingRepository.getRecordingById(recordingId) ?: return
    val updatedRecording = recording.copy(language = language.code)
    // The language is saved before retranscribe runs, so the new pass reads the updated recording;
    // a missing recording skips both steps.
    recordingRepository.update(updatedRecording)
    
    // Luego retranscribir
    retranscribe(recordingId, method)
}
